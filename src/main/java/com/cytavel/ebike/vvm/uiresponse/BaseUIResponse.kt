/*
 * Base for UI-side response objects tied to a ModelControlHost. Once attached, they forward toast
 * and loading calls to the host, pass result bundles to a bound UiResponseListener, collect string
 * params, and get lifecycle callbacks when registered on a lifecycle. The helpers that delegate to
 * the host do nothing until attachBaseContext has set baseContext.
 */
package com.cytavel.ebike.vvm.uiresponse

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.ebike.vvm.host.ModelControlHost
import com.cytavel.ebike.vvm.base.UiResponseListener

open class BaseUIResponse: LifecycleObserver {
    var baseContext: ModelControlHost? = null
    var uiResponseListener: UiResponseListener? = null
    /**
     * Grows across addParams calls; a repeated key keeps the last value put.
     */
    var params:HashMap<String,String> = HashMap()

    open fun bindUiResponseListener(uiResponseListener: UiResponseListener) {
        this.uiResponseListener = uiResponseListener
    }

    fun dispatchBundle(bundle: Bundle) {
        // With no listener bound, the bundle is dropped silently.
        this.uiResponseListener?.onResponse(bundle)
    }

    fun attachBaseContext(baseContext: ModelControlHost) {
        // The host is stored before the hook runs, so onActivityAttached can already use
        // getActivity and the delegating helpers; if the host has no activity, the hook is never
        // called.
        this.baseContext = baseContext
        this.baseContext?.hostActivity()?.let {
            onActivityAttached(it)
        }
    }

    open fun onActivityAttached(activity: FragmentActivity) {}

    open fun onBundle(bundle: Bundle) {}

    open fun addParams(params: HashMap<String, String>) {
        this.params.putAll(params)
    }

    fun showToast(msg: String) {
        baseContext?.showToast(msg)
    }

    fun getActivity(): FragmentActivity? {
        return baseContext?.hostActivity()
    }


    // Only a fragment host yields a context here; an activity host gives null.
    fun getContext(): Context? {
        return if (baseContext?.isActivityHost() == false) {
            baseContext?.hostFragment()?.activity
        } else {
            null
        }
    }

    open fun createView(): View? {
        return null
    }

    fun showLoading(msg: String) {
        baseContext?.showLoading(msg)
    }

    fun hideLoading() {
        baseContext?.hideLoading()
    }

    fun hasToken(): Boolean {
        // TextUtils.isEmpty treats a null token and an empty token alike as absent.
        return !TextUtils.isEmpty(UserDbHelper.getInstance().getCacheRecord().getToken())
    }

    /**
     * These hooks fire only after the instance is added as an observer to a lifecycle, as
     * BaseViewModel.createUiResponse does; there is no ON_START hook here.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    open fun onCreate() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onResume() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    open fun onPause() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    open fun onStop() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onDestroy() {}
}
