/*
 * Ties a loader to the lifecycle of its context when that context is a LifecycleOwner, and
 * forwards resume, pause, stop and destroy events to hooks that subclasses can override. The
 * context is held weakly. Registration happens on the main thread, and is posted there if the
 * constructor runs on another thread.
 */
package com.cytavel.taskcenter.loader

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.taskcenter.ext.logDebug
import com.cytavel.taskcenter.ext.logWarning
import java.lang.ref.WeakReference

open class BaseTaskLoader(context: Context) : LifecycleObserver {
    /**
     * The reference is weak so the loader does not keep an activity alive, and every read may
     * return null once that context is collected.
     */
    private val contextRef = WeakReference(context)

    private var destroyed = false

    protected val context: Context? get() = contextRef.get()

    init {
        val lifecycleOwner = getLifecycleOwner()
        if (lifecycleOwner == null) {
            logWarning("context 建议使用 lifecycleOwner")
        }

        lifecycleOwner?.let {
            // Lifecycle observers are added on the main thread, so construction on another thread
            // defers the registration with a post.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                it.lifecycle.addObserver(this)
            } else {
                Handler(Looper.getMainLooper()).post {
                    addObserverOnMain(it, this)
                }
            }
        }
    }

    private fun addObserverOnMain(it: LifecycleOwner, loader: BaseTaskLoader) {
        it.lifecycle.addObserver(loader)
    }

    private fun getLifecycleOwner(): LifecycleOwner? {
        val context = this.context
        return if (context is LifecycleOwner) context else null
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    private fun innerResume() = onResume()


    @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
    private fun innerStop() = onStop()


    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    private fun innerPause() = onPause()


    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    private fun innerDestroy() = onDestroy()


    protected open fun onResume() {
        logDebug("onResume")
    }

    protected open fun onStop() {
        logDebug("onStop")
    }

    protected open fun onPause() {
        logDebug("onPause")
    }

    /**
     * Besides logging, this marks the loader destroyed and unregisters it, so no later events
     * arrive; an override that skips super leaves it registered.
     */
    protected open fun onDestroy() {
        logDebug("onDestroy")
        destroyed = true
        getLifecycleOwner()?.lifecycle?.removeObserver(this)
    }
}
