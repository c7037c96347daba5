/*
 * Base for channel openers: start parses the JSON into typed params and stores the callback, then
 * subclasses launch the channel and end with finishWithError or finishWithResult. Both finish
 * methods unregister the activity lifecycle listener and deliver the outcome on the main thread,
 * then clear the callback so a later finish call reports nothing. When the listener's
 * onHostResumedAgain fires, onChannelReady is called for subclasses to react.
 */
package com.cytavel.allpay.base.open.module

import android.app.Activity
import com.cytavel.allpay.base.listener.HostActivityLifecycleCallbacks
import com.cytavel.allpay.base.model.params.OpenChannelParams
import com.cytavel.allpay.base.open.callback.OpenCallback
import com.cytavel.allpay.utils.MainThreadRunner

abstract class OpenModule<P>(private var mActivity: Activity) {
    private var callback: OpenCallback? = null
    private var params: OpenChannelParams<P>? = null
    abstract fun parseParams(paramsJsonStr: String): OpenChannelParams<P>?
    open fun onChannelReady() {}
    private val lifecycleCallback = object: HostActivityLifecycleCallbacks(true, mActivity) {
        override fun onHostResumedAgain() {
            super.onHostResumedAgain()
            onChannelReady()
        }

        override fun onActivityDestroyed(activity: Activity) {
            super.onActivityDestroyed(activity)
            // Only the host activity's own destruction removes the listener; other activities pass
            // through.
            if(activity == getActivity()) {
                unregisterLifecycleCallback()
            }
        }
    }

    fun getParams() = params

    fun getActivity() = mActivity

    open fun start(paramsJsonStr: String, callback: OpenCallback) {
        this.params = parseParams(paramsJsonStr)
        this.callback = callback
    }

    fun unregisterLifecycleCallback() {
        mActivity.application?.unregisterActivityLifecycleCallbacks(lifecycleCallback)
    }

    fun finishWithError(code: Int, msg: String) {
        unregisterLifecycleCallback()
        MainThreadRunner.runOnMainThread {
            callback?.onError(code, msg)
            callback = null
        }
    }

    fun finishWithResult(result: Map<String, Any?>) {
        unregisterLifecycleCallback()
        MainThreadRunner.runOnMainThread {
            callback?.onSuccess(result)
            callback = null
        }
    }
}
