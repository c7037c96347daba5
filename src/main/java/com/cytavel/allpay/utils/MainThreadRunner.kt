/*
 * Runs a block on the main thread. It runs inline when the caller is already there; otherwise it
 * is posted to a main-looper Handler and runs later.
 */
package com.cytavel.allpay.utils

import android.os.Handler
import android.os.Looper

object MainThreadRunner {

    private fun invokeBlock(block: () -> Unit) {
        block.invoke()
    }

    fun runOnMainThread(run: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.invoke()
        } else {
            Handler(Looper.getMainLooper()).post {
                invokeBlock(run)
            }
        }
    }
}
