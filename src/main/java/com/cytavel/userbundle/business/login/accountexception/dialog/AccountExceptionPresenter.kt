/*
 * Drives the account-exception flow after a login attempt: attach shows the fragment's dialog and,
 * on ON_START, wires its buttons to open identity verification or a confirmation dialog.
 * Confirming calls the login API's rebuildAccount in the given scope and reports the outcome to
 * the listener, if one is set. Each step first checks that the activity is still alive, and the
 * request result is checked again before the UI is touched.
 */
package com.cytavel.userbundle.business.login.accountexception.dialog

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.ClientIdUtil
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.rentcar.R
import com.cytavel.ui.app.dialog.ContentDialog as HMUIAlertDialog
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.userbundle.business.login.accountexception.identityverification.UserIdentityVerificationActivity
import com.cytavel.userbundle.business.login.api.LoginApi
import com.cytavel.userbundle.business.login.listener.AccountExceptionListener
import com.cytavel.userbundle.business.login.model.api.RebuildAccountAction
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.service.PlatformServiceLocator
import kotlinx.coroutines.launch

/**
 * loginType is forwarded unchanged to identity verification; the activity supplies loading,
 * navigation and the fragment manager.
 */
class AccountExceptionPresenter(
    private val fragment: AccountExceptionDialogFragment,
    private val activity: BaseActivity,
    private var coroutine: JobCoroutineScope,
    private val loginType: Int = 1
) {
    private var dialog: HMUIAlertDialog? = null
    private var listener: AccountExceptionListener? = null

    fun setListener(listener: AccountExceptionListener) {
        this.listener = listener
    }

    /**
     * Registers the button wiring, then shows the dialog unless the fragment is already added;
     * mobile and verifyCode are captured by both click handlers.
     */
    fun attach(mobile: String, verifyCode: String) {
        fragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                // By ON_START the DialogFragment has created its dialog, so its buttons can be
                // found by tag; a later restart sets the same listeners again.
                Lifecycle.Event.ON_START -> {
                    val contentDialog = fragment.dialog as HMUIAlertDialog
                    contentDialog.findViewByTag<Button>("tag_button_1")
                        .setOnClickListener {
                            openIdentityVerification(mobile)
                            HMUIDialogHelper.helper.dismiss(it)
                        }
                    contentDialog.findViewByTag<Button>("tag_button_2")
                        .setOnClickListener {
                            showActionDialog(mobile, verifyCode)
                            HMUIDialogHelper.helper.dismiss(it)
                        }
                }
                else -> {
                    // do nothing
                }
            }
        })
        // Skips showing when the fragment is already added, so repeated attach calls don't stack a
        // second copy, though each call still adds another lifecycle observer.
        if (!fragment.isAdded) {
            fragment.showDialog(activity.supportFragmentManager)
        }
    }

    private fun isActivityGone(activity: Activity): Boolean {
        return activity.isDestroyed || activity.isFinishing
    }

    /**
     * Records a click event, then opens identity verification with type 1, this presenter's
     * loginType and the phone number in the extras.
     */
    private fun openIdentityVerification(phone: String) {
        UbtUtil.addClickBtn(
            "user_login", "user_login_risklogin",
            "usr"
        )
        val bundle = Bundle()
        bundle.putInt(
            "key_identity_verification_type",
            1
        )
        bundle.putInt(
            "key_identity_verification_login_type",
            loginType
        )
        bundle.putString("key_identity_verification_user_phone", phone)
        UserIdentityVerificationActivity.start(activity, bundle)
    }

    private fun showActionDialog(mobile: String, verifyCode: String) {
        if (isActivityGone(activity)) {
            return
        }
        // The dialog is built only on first use, so its confirm handler keeps the mobile and
        // verifyCode from that first call even if later calls pass other values.
        if (dialog == null) {
            dialog = HMUIDialogHelper.Builder04(activity)
                .setMessage(activity.getString(R.string.user_str_account_exception_create_new_account_tips))
                .addButton(IDialogContentProvider.DialogConfig().apply {
                    buttonType = 1
                    title = activity.getString(R.string.user_str_account_exception_back_text)
                    clickListener = View.OnClickListener { dismissDialog(it) }
                })
                .addButton(IDialogContentProvider.DialogConfig().apply {
                    buttonType = 0
                    title = activity.getString(R.string.user_str_account_exception_confirm_text)
                    clickListener = View.OnClickListener { onConfirmClick(mobile, verifyCode, it) }
                })
                .create()
        }
        val dlg = dialog
        if (dlg?.isShowing == false) {
            dlg.show()
        }
    }

    /**
     * Shows loading, sends mobile, verifyCode and the device client id to rebuildAccount, and
     * suspends until the response arrives.
     */
    private fun rebuildAccount(mobile: String, verifyCode: String) {
        if (isActivityGone(activity)) {
            return
        }
        activity.showLoading()
        coroutine.launch {
            val response = PlatformServiceLocator.instance.createService(LoginApi::class.java)
                .rebuildAccount(RebuildAccountAction().apply {
                    this.mobile = mobile
                    this.verifyCode = verifyCode
                    this.clientId = ClientIdUtil.getClientId(activity)
                }).awaitHiResponse()
            // The activity is checked again after the await; if it has gone, loading is left as is
            // and the listener hears nothing.
            if (response.isSuccess) {
                if (isActivityGone(activity)) {
                    return@launch
                }
                activity.hideLoading()
                listener?.onSuccess(response.data as LoginInfo)
            } else {
                if (isActivityGone(activity)) {
                    return@launch
                }
                activity.hideLoading()
                // A null message is reported as an empty string alongside the response code.
                listener?.onFailure(response.code, response.msg ?: "")
            }
        }
    }

    private fun dismissDialog(view: View) {
        HMUIDialogHelper.helper.dismiss3(view)
    }

    private fun onConfirmClick(mobile: String, verifyCode: String, view: View) {
        rebuildAccount(mobile, verifyCode)
        HMUIDialogHelper.helper.dismiss3(view)
    }
}
