/*
 * Ties a component to the Android lifecycle of its context when that context is a LifecycleOwner,
 * forwarding resume, pause, stop and destroy to overridable hooks. The context is held weakly, so
 * the component does not keep it alive. Registration always happens on the main thread. onDestroy
 * unregisters, so a subclass calling it manually also detaches from the lifecycle.
 */
package com.cytavel.advertbundle.interact

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.advertbundle.utils.logDebug
import com.cytavel.advertbundle.utils.logWarning
import java.lang.ref.WeakReference

/**
 * <pre>
 *     desc   : 需要使用生命周期功能的组件都可以继承该类
 * </pre>
 */
internal open class BaseLifecycle(context: Context) : LifecycleObserver {
    /**
     * Weak reference: context reads null once the activity has been collected, so callers must
     * handle null.
     */
    private val contextRef = WeakReference(context)
    private var isDestroyed: Boolean = false

    protected val context: Context?
        get() = this.contextRef.get()

    /** 获取需要绑定的生命周期持有者对象引用 */
    private val lifecycleOwner: LifecycleOwner?
        get() {
            val context = this.context
            return if (context is LifecycleOwner) {
                context
            } else {
                null
            }
        }

    /**
     * 其中一个生命周期调用
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun innerResume() {
        this.onResume()
    }

    /** 销毁的时候执行其它操作 */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun innerDestroy() {
        this.onDestroy()
    }

    /**
     * 暂停的时候需要的操作
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun innerPause() {
        this.onPause()
    }

    /**
     * 停止时操作
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun innerStop() {
        this.onStop()
    }

    protected open fun onResume() {
        logDebug("onResume")
    }

    /** 这里的 onDestroy 代表生命周期的 onDestroy，并置位 isDestroyed；当手动释放的时候，需要主动调用该方法。 */
    protected open fun onDestroy() {
        logDebug("onDestroy")
        this.isDestroyed = true
        // When the context is gone or is not a LifecycleOwner, there is no observer to remove.
        val lifecycleOwner = this.lifecycleOwner
        if (lifecycleOwner != null) {
            val lifecycle = lifecycleOwner.lifecycle
            lifecycle.removeObserver(this)
        }
    }

    protected open fun onPause() {
        logDebug("onPause")
    }

    protected open fun onStop() {
        logDebug("onStop")
    }

    init {
        val lifecycleOwner: LifecycleOwner? = this.lifecycleOwner
        if (lifecycleOwner == null) {
            logWarning("context 建议使用 lifecycleOwner")
        }
        if (lifecycleOwner != null) {
            // Lifecycle.addObserver must run on the main thread, so construction on another thread
            // posts the registration and misses events until the post runs. addObserver also
            // replays events up to the owner's current state, so registering with an already
            // resumed owner calls innerResume at once.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                lifecycleOwner.lifecycle.addObserver(this)
            } else {
                Handler(Looper.getMainLooper()).post { lifecycleOwner.lifecycle.addObserver(this) }
            }
        }
    }
}
