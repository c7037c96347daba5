/*
 * Wraps a result callback so only the first call, from any thread, is delivered by posting it to
 * the main handler; later calls are dropped. invoke lets it stand wherever a (Boolean) -> Unit is
 * expected.
 */
package com.cytavel.hb.web.offline.pkg

import com.cytavel.hb.web.WebRuntime
import java.util.concurrent.atomic.AtomicBoolean

class OnceMainThreadCallback(private val nextCall: (Boolean) -> Unit) : (Boolean) -> Unit {

    private val posted = AtomicBoolean(false)

    override fun invoke(success: Boolean) {
        dispatch(success)
    }

    fun dispatch(success: Boolean) {
        if (posted.compareAndSet(false, true)) {
            WebRuntime.mainHandler.post {
                nextCall.invoke(success)
            }
        }
    }
}
