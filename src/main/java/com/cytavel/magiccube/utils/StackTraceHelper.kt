/*
 * Formats a throwable as its toString followed by at most levelOfStack of its first stack frames.
 * It falls back to toString alone when the level is zero or negative, or when anything fails.
 */
package com.cytavel.magiccube.utils

object StackTraceHelper {

    fun stackTraceToString(t: Throwable, levelOfStack: Int = 3): String {
        if (levelOfStack <= 0) {
            return t.toString()
        }
        try {
            val list =  ArrayList<StackTraceElement>()
            val stacks = t.stackTrace
            for (i in 0 until stacks.size) {
                if (i >= levelOfStack) break
                list.add(stacks[i])
            }
            // The prefix sits directly before the first frame with no separator, and the frames
            // are separated by ", ", giving for example "java.lang.X: msgA.b(C.kt:1),
            // A.c(C.kt:2)".
            return list.joinToString(prefix = t.toString())
        } catch (e: Throwable) {
            return t.toString()
        }
    }
}
