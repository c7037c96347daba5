package com.cytavel.dyconfig.util

/** Dotted version names ("5.12.1"). */
internal object VersionUtil {

    /**
     * Compares part by part as numbers (a missing or non-numeric part counts as 0): negative when
     * [v1] is older than [v2], 0 when equal, positive when newer.
     */
    fun compare(v1: String, v2: String): Int {
        val a = v1.split(".")
        val b = v2.split(".")
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            val y = b.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            if (x != y) return x.compareTo(y)
        }
        return 0
    }
}
