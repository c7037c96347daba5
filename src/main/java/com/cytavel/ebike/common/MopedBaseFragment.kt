/*
 * Mirrors the activity base for fragments: host queries resolve against the fragment itself or its
 * attached activity. getModelControl ties a model control's message, string and boolean streams to
 * toasts, the loading indicator and the login route. Unlike the activity version, messages are
 * shown through showError, the loading observer lets exceptions propagate, login navigation is
 * skipped while detached, and swipe is disabled. Transactor registration stays opt-in. onDestroy
 * dismisses any loading dialog and unregisters before super.onDestroy.
 */
package com.cytavel.ebike.common

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.ebike.vvm.host.ModelControlHost
import com.cytavel.ebike.vvm.modelcontrol.BaseEBikeModelControl
import com.cytavel.ebike.vvm.modelcontrol.EBikeLifecycleEventObserver
import com.cytavel.ebike.vvm.modelcontrol.Event
import com.cytavel.router.ServiceRouter as Router
import com.cytavel.transactorlibrary.core.TransactorManager
import com.cytavel.transactorlibrary.transactor.listener.TransactorListener
import com.cytavel.ui.app.dialog.HMUILoadingDialog

abstract class MopedBaseFragment : BaseFragment(), MopedView, ModelControlHost, TransactorListener {

    private var loadingDialog: HMUILoadingDialog? = null

    override fun isSwipeEnabled(): Boolean {
        return false;
    }

    override fun getFragmentActivity(): FragmentActivity? {
        return getAppCompatActivity()
    }


    /**
     * Returns itself, whereas the activity base reports no current fragment.
     */
    override fun getCurrentFragment(): Fragment {
        return this
    }

    open fun getAppCompatActivity(): AppCompatActivity? {
        // Returns null while the fragment is detached; the cast throws ClassCastException if the
        // host activity is not an AppCompatActivity.
        if (activity == null) {
            return null
        }
        return activity as AppCompatActivity
    }

    override fun getStringById(strId: Int): String {
        return this.getString(strId)
    }

    override fun getDbValue() = UserDbHelper.getInstance().getCacheRecord().getValue()

    override fun getContentViewId(): Int {
        return 0
    }

    override fun getThemeRes(theme: Int): Int {
        return 0
    }

    override fun setOverlayEnabled(isOverlayEnabled: Boolean) {
    }

    override fun setOverlayVisible(isOverlayVisible: Boolean) {
    }

    open fun onPageRefresh() {
    }

    fun getLoadingDialog() = loadingDialog

    override fun showToast(msg: String) {
        // Messages from the model control's message stream are routed to showError rather than to
        // a toast widget.
        showError(msg)
    }

    fun setLoadingDialog(loadingDialog: HMUILoadingDialog?) {
        this.loadingDialog = loadingDialog
    }

    override fun getLifecycleOwner(): LifecycleOwner {
        return this
    }

    private fun observeToast(lifecycleOwner: LifecycleOwner, messagesData: MutableLiveData<Event<String>>) {
        val observer = EBikeLifecycleEventObserver<String> {
            if (it.isEmpty()) {
                return@EBikeLifecycleEventObserver
            }
            showToast(it)
        }
        messagesData.observe(lifecycleOwner, observer)
    }

    private fun routeToLogin(mopedBaseFragment: MopedBaseFragment, shouldLogin: Boolean) {
        // Skipped while the fragment has no activity, because the login route is opened from that
        // activity.
        if (shouldLogin && mopedBaseFragment.activity != null) {
            Router.navigate(mopedBaseFragment.activity!!, "/user/login")
        }
    }

    private fun observeLoading(lifecycleOwner: LifecycleOwner, errorData: MutableLiveData<Event<String>>) {
        val observer = EBikeLifecycleEventObserver<String> {
            // Same rule as the activity: an empty string hides and non-empty text shows with that
            // text, but exceptions here are not caught.
            if (it.isEmpty()) {
                hideLoading()
            } else {
                showLoading(it)
            }
        }
        errorData.observe(lifecycleOwner, observer)
    }

    private fun observeLogin(lifecycleOwner: LifecycleOwner, loadingState: MutableLiveData<Boolean>) {
        loadingState.observe(lifecycleOwner, Observer<Boolean> {
            routeToLogin(this, it)
        })
    }

    fun <T : BaseEBikeModelControl> getModelControl(modelControlClazz: Class<T>): T {
        // Scoped to the fragment rather than its activity, so each fragment gets its own instance;
        // repeated calls add further observers to it.
        val viewModel = ViewModelProvider(this).get(modelControlClazz)
        viewModel.run {
            observeToast(getLifecycleOwner(), messageData)
            observeLoading(getLifecycleOwner(), errorData)
            observeLogin(getLifecycleOwner(), loadingState)
        }
        return viewModel
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {

    }

    override fun onDestroy() {
        // Dismissed without an isShowing check, unlike the activity base; this runs before
        // unregistering and before super.onDestroy.
        loadingDialog?.dismiss()
        TransactorManager.getInstance().unregister(this)
        super.onDestroy()
    }

    fun registerTransactor() {
        TransactorManager.getInstance().register(this)
    }
}
