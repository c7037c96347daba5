/*
 * Base for view models that sit on a ModelControlHost, which is either an activity or a fragment
 * host. getModelControl fetches a lifecycle-scoped BaseEBikeModelControl and wires its LiveData to
 * host toasts, the loading indicator and login navigation. createUiResponse builds BaseUIResponse
 * helpers bound to the same host and lifecycle. Results reach the UI through dispatchBundle and
 * the bound UiResponseListener.
 */
package com.cytavel.ebike.vvm.viewmodel

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProvider
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.ebike.vvm.host.ModelControlHost
import com.cytavel.ebike.vvm.base.UiResponseListener
import com.cytavel.ebike.vvm.modelcontrol.BaseEBikeModelControl
import com.cytavel.ebike.vvm.modelcontrol.EBikeLifecycleEventObserver
import com.cytavel.ebike.vvm.modelcontrol.Event
import com.cytavel.ebike.vvm.uiresponse.BaseUIResponse
import com.cytavel.router.ServiceRouter as Router

open class BaseViewModel(baseContext: ModelControlHost) : LifecycleObserver {
    var callBackListener: UiResponseListener? = null
    val baseContext: ModelControlHost = baseContext

    init {
        // This is always the activity's lifecycle, even for a fragment host; with no activity, the
        // open lifecycle hooks never fire.
        baseContext.hostActivity()?.lifecycle?.addObserver(this)
    }

    private fun observeToast(owner: LifecycleOwner, toastEvent: MutableLiveData<Event<String>>) {
        toastEvent.observe(owner, EBikeLifecycleEventObserver {
            // Empty messages are ignored rather than shown as blank toasts.
            if (it.isNotEmpty()) {
                baseContext.showToast(it)
            }
        })
    }

    private fun observeLoading(owner: LifecycleOwner, errorEvent: MutableLiveData<Event<String>>) {
        errorEvent.observe(owner, EBikeLifecycleEventObserver {
            // One stream drives both states: an empty string hides the loading indicator, and any
            // other string shows it with that text, e.g. "Saving" shows it and "" hides it.
            if (it.isEmpty()) {
                baseContext.hideLoading()
            } else {
                baseContext.showLoading(it)
            }
        })
    }

    private fun observeLoginRequired(owner: LifecycleOwner, loadingState: MutableLiveData<Boolean>) {
        loadingState.observe(owner){ logIn ->
            navigateToLogin(this, logIn)
        }
    }

    private fun navigateToLogin(viewModel: BaseViewModel, logIn: Boolean) {
        // false is ignored; true goes through requireActivity, which throws if the host has no
        // activity.
        if (logIn) viewModel.run {
            Router.navigate(requireActivity(), "/user/login")
        }
    }

    fun <T : BaseEBikeModelControl> getModelControl(modelControlClazz: Class<T>): T {
        // The provider's owner sets the scope: an activity host shares one instance per class
        // across the activity, and a fragment host keeps one per fragment. The matching
        // hostActivity or hostFragment must be non-null or the !! throws. ViewModelProvider
        // returns the same instance for the same owner and class, and every call here attaches
        // another set of the three observers to it.
        val modelControl = if (baseContext.isActivityHost()) {
            ViewModelProvider(baseContext.hostActivity()!!).get(modelControlClazz).apply {
                observeToast(baseContext.hostActivity()!!, messageData)
                observeLoading(baseContext.hostActivity()!!, errorData)
                observeLoginRequired(baseContext.hostActivity()!!, loadingState)
            }
        } else {
            ViewModelProvider(baseContext.hostFragment()!!).get(modelControlClazz).apply {
                observeToast(baseContext.hostFragment()!!, messageData)
                observeLoading(baseContext.hostFragment()!!, errorData)
                observeLoginRequired(baseContext.hostFragment()!!, loadingState)
            }
        }
        return modelControl
    }

    open fun onBundle(bundle: Bundle) {}

    open fun bindCallBackListener(viewModelCallBackListener: UiResponseListener) {
        this.callBackListener = viewModelCallBackListener
    }

    fun getContextBlock(block: Context.() -> Unit) {
        baseContext.hostActivity()?.let {
            // A missing or destroyed activity means the block is skipped without notice.
            if (!it.isDestroyed)
                block.invoke(it)
        }
    }

    open fun applyParams(uiResponse: BaseUIResponse, hashMap: HashMap<String, String>) {
        uiResponse.addParams(hashMap)
    }

    @Throws(IllegalAccessException::class, InstantiationException::class)
    fun <T : BaseUIResponse> createUiResponse(uIResponseClazz: Class<T>): T {
        // Reflection needs an accessible no-argument constructor; otherwise the declared
        // exceptions are thrown.
        val uiResponse = uIResponseClazz.newInstance()
        if (baseContext.isActivityHost()) {
            // Registering before attachBaseContext means a lifecycle already past CREATED replays
            // its catch-up events at once. So onCreate can run before onActivityAttached, while
            // baseContext is still null.
            baseContext.hostActivity()?.lifecycle?.addObserver(uiResponse)
        } else {
            baseContext.hostFragment()?.lifecycle?.addObserver(uiResponse)
        }
        uiResponse.attachBaseContext(baseContext)
        return uiResponse
    }

    open fun dispatchBundle(bundle: Bundle) {
        this.callBackListener?.onResponse(bundle)
    }

    @Deprecated(
        message = "该方法非空安全",
        replaceWith = ReplaceWith(
            expression = "getContextBlock",
            imports = []
        )
    )
    /**
     * Throws NullPointerException when the host has no activity, where getContextBlock would skip
     * instead.
     */
    fun requireActivity(): FragmentActivity {
        return baseContext.hostActivity()!!
    }

    // Only a fragment host yields a context here; an activity host gives null.
    fun getContext(): Context? {
        return if (!baseContext.isActivityHost()) {
            baseContext.hostFragment()?.activity
        } else {
            null
        }
    }

    fun getLifecycleOwner(): LifecycleOwner {
        return baseContext.getLifecycleOwner()
    }

    open fun createView(): View? {
        return null
    }

    fun hasToken(): Boolean {
        return !TextUtils.isEmpty(UserDbHelper.getInstance().getCacheRecord().getToken())
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    open fun onCreate() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    open fun onStart() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onResume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    open fun onPause() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    open fun onStop() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onDestroy() {
    }
}
