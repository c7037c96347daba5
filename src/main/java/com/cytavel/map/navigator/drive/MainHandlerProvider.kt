/*
 * Each call supplies a new Handler bound to the main thread's looper.
 */
package com.cytavel.map.navigator.drive

import android.os.Handler
import android.os.Looper

internal object MainHandlerProvider : () -> Handler {
    override fun invoke(): Handler {
        return Handler(Looper.getMainLooper())
    }
}
