/*
 * Throws a RuntimeException when called from any thread other than Android's main thread.
 */
package com.cytavel.taskcenter.ext

import android.os.Looper

object MainThreadChecker {
    fun assertMainThread() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw RuntimeException("只能运行在主线程!!")
        }
    }
}
