/*
 * Forwards resume, pause, stop and destroy events to overridable hooks, but only when the Context
 * passed in is a LifecycleOwner. The context is held weakly, so subclasses read it through the
 * nullable context property and must cope with null. Registration with the owner happens on the
 * main thread, and the destroy hook marks the object as destroyed and unregisters it.
 */
package com.cytavel.rewardad.loader

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.rewardad.ext.logDebug
import com.cytavel.rewardad.ext.logWarn
import java.lang.ref.WeakReference

open class BaseLifecycle(context: Context) : LifecycleObserver {

    private val contextRef = WeakReference(context)
    private var destroyed = false

    init {
        val owner = findLifecycleOwner()
        if (null == owner) {
            logWarn("context 建议使用 lifecycleOwner")
        }
        owner?.also {
            // LifecycleRegistry only allows addObserver on the main thread, so a call from any
            // other thread posts the registration there instead.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                it.lifecycle.addObserver(this)
            } else {
                Handler(Looper.getMainLooper()).post {
                    it.lifecycle.addObserver(this)
                }
            }
        }
    }

    protected val context: Context? get() = contextRef.get()

    private fun findLifecycleOwner(): LifecycleOwner? = (context as? LifecycleOwner)

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun innerResume() = onResume()

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun innerPause() = onPause()

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun innerStop() = onStop()

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun innerDestroy() = onDestroy()

    protected open fun onResume() {
        logDebug("onResume")
    }

    protected open fun onPause() {
        logDebug("onPause")
    }

    protected open fun onStop() {
        logDebug("onStop")
    }

    protected open fun onDestroy() {
        logDebug("onDestroy")
        destroyed = true
        // Looks the owner up again through the weak reference; if the context has been collected,
        // removal is skipped.
        findLifecycleOwner()?.lifecycle?.removeObserver(this)
    }
}
