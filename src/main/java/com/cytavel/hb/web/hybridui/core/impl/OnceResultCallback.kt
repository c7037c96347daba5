/*
 * Wraps an update callback so that at most one result reaches it: an atomic flag lets the first
 * onResult call win, even across threads, and every later call is dropped.
 */
package com.cytavel.hb.web.hybridui.core.impl

import com.cytavel.hb.web.hybridui.core.NativeViewFactory
import com.cytavel.hb.web.hybridui.core.NativeViewUpdateResult
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Forwards only the first result to the wrapped callback.
 */
class OnceResultCallback(
    private val callback: NativeViewFactory.UpdateCallback?
) : NativeViewFactory.UpdateCallback {
    private val calledFlag by lazy {
        AtomicBoolean(false)
    }

    override fun onResult(result: NativeViewUpdateResult?) {
        // With no wrapped callback, results are ignored and the flag is never set.
        if (callback == null) return
        if (calledFlag.compareAndSet(false, true)) {
            callback.onResult(result)
        }
    }
}
