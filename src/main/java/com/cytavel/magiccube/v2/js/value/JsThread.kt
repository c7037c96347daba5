package com.cytavel.magiccube.v2.js.value

import android.os.Handler
import android.os.Looper

/** Where the card's script runs: the main thread (MagicBoxLayout runs it there). */
internal object JsThread {
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    fun post(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else handler.post(block)
    }
}
