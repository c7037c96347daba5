/*
 * Serves as the common base for screens that host model controls. It answers host queries
 * (strings, the cached user record, the lifecycle owner, the activity) with plain defaults and
 * wraps each lifecycle callback in launch and page traces. Subclasses get a BaseEBikeModelControl
 * through getModelControl, which hooks three of its LiveData streams to this activity: messages
 * become toasts, a string stream drives the loading indicator, and a boolean stream opens the
 * login route. Transactor registration is opt-in through registerTransactor. onDestroy always
 * unregisters and closes a showing loading dialog before the superclass runs.
 */
package com.cytavel.ebike.common

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.efs.sdk.launch.LaunchManager
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.ebike.vvm.host.ModelControlHost
import com.cytavel.ebike.vvm.modelcontrol.BaseEBikeModelControl
import com.cytavel.ebike.vvm.modelcontrol.EBikeLifecycleEventObserver
import com.cytavel.ebike.vvm.modelcontrol.Event
import com.cytavel.router.ServiceRouter as Router
import com.cytavel.transactorlibrary.core.TransactorManager
import com.cytavel.transactorlibrary.transactor.listener.TransactorListener
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.widget.HMUIToast
import com.umeng.pagesdk.PageManger

abstract class MopedBaseActivity : BaseBackActivity(), MopedView, ModelControlHost, TransactorListener {
    /**
     * Held only so callers can read or replace it through getLoadingDialog and setLoadingDialog;
     * onDestroy dismisses it if it is still showing.
     */
    private var loadingDialog: HMUILoadingDialog? = null

    override fun onLeftActionClick() {
        // When a subclass intercepts back, both the toolbar back action and the system back press
        // return here without calling super, so the screen stays open.
        if (isBackInterceptEnabled()) return
        super.onLeftActionClick()
    }

    override fun onBackPressed() {
        if (isBackInterceptEnabled()) return
        super.onBackPressed()
    }

    override fun getStringById(strId: Int): String {
        return this.getString(strId)
    }

    /**
     * Reads the value of the cached record from the user database helper singleton on every call;
     * nothing is stored in the activity.
     */
    override fun getDbValue() = UserDbHelper.getInstance().getCacheRecord().getValue()

    protected override fun getContentView(): Int {
        return 0
    }

    override fun getThemeRes(theme: Int): Int {
        return 0
    }

    override fun setOverlayEnabled(isOverlayEnabled: Boolean) {
    }

    override fun setOverlayVisible(isOverlayVisible: Boolean) {
    }

    override fun isSwipeEnabled(): Boolean {
        return true;
    }

    override fun getCurrentFragment(): Fragment? {
        return null
    }

    /**
     * Open so a subclass can supply a different AppCompatActivity; getFragmentActivity forwards to
     * it, so overriding this one changes both.
     */
    open fun getAppCompatActivity(): AppCompatActivity {
        return this
    }

    override fun getFragmentActivity(): FragmentActivity {
        return getAppCompatActivity()
    }

    // Returning true consumes the back action.
    open fun isBackInterceptEnabled(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Each page trace begins before the super call and ends after it, so the measured span
        // covers the superclass work for that callback.
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onDestroy() {
        // Unregistering runs on every destroy, whether or not registerTransactor was called, and
        // it happens before super.onDestroy.
        TransactorManager.getInstance().unregister(this)
        if (loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
        }
        super.onDestroy()
    }

    fun getLoadingDialog() = loadingDialog

    override fun showToast(msg: String) {
        HMUIToast.toast(this, msg)
    }

    fun setLoadingDialog(loadingDialog: HMUILoadingDialog?) {
        this.loadingDialog = loadingDialog
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    open fun onPageRefresh() {}

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        // The launch trace for resume is posted after super.onResume and with false as its last
        // argument, unlike the other launch traces here.
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

    override fun getLifecycleOwner(): LifecycleOwner {
        return this
    }

    private fun observeToast(lifecycleOwner: LifecycleOwner, messagesData: MutableLiveData<Event<String>>) {
        // Empty messages are dropped, so a model control can post an empty string without a toast
        // appearing.
        val observer = EBikeLifecycleEventObserver<String> {
            if (it.isEmpty()) {
                return@EBikeLifecycleEventObserver
            }
            showToast(it)
        }
        messagesData.observe(lifecycleOwner, observer)
    }

    private fun routeToLogin(mopedBaseActivity: MopedBaseActivity, shouldLogin: Boolean) {
        if (shouldLogin) {
            Router.navigate(mopedBaseActivity, "/user/login")
        }
    }

    private fun observeLoading(lifecycleOwner: LifecycleOwner, errorData: MutableLiveData<Event<String>>) {
        val observer = EBikeLifecycleEventObserver<String> {
            // An empty string hides the loading indicator and any other text shows it with that
            // text; any exception from either call is caught and discarded, so it never escapes
            // the observer.
            try {
                if (it.isEmpty()) {
                    hideLoading()
                } else {
                    showLoading(it)
                }
            } catch (e: Exception) {
            }
        }
        errorData.observe(lifecycleOwner, observer)
    }

    private fun observeLogin(lifecycleOwner: LifecycleOwner, loadingState: MutableLiveData<Boolean>) {
        // Every true value opens the login route with this activity as the context; false does
        // nothing.
        loadingState.observe(lifecycleOwner, Observer<Boolean> {
            routeToLogin(this, it)
        })
    }

    fun <T : BaseEBikeModelControl> getModelControl(modelControlClazz: Class<T>): T {
        // The provider is scoped to this activity and returns the same instance for the same
        // class, so each call adds another set of three observers to that instance; call it once
        // per model class, or every update is handled more than once.
        val viewModel = ViewModelProvider(this).get(modelControlClazz)
        viewModel.run {
            observeToast(getLifecycleOwner(), messageData)
            observeLoading(getLifecycleOwner(), errorData)
            observeLogin(getLifecycleOwner(), loadingState)
        }
        return viewModel
    }

    fun registerTransactor() {
        // Subclasses that want transactor callbacks must call this themselves; nothing in this
        // class registers automatically.
        TransactorManager.getInstance().register(this)
    }
}
