/*
 * Runs real-name verification through an Alipay authorization: it fetches an order string from the
 * server, hands it to the Alipay grant SDK, then sends the returned auth code to the server for
 * checking. startAuth starts the chain through grantAuth and checkAlipayCode, and each handled
 * outcome ends in handleFailure or completeSuccess. Those two publish the result (2 or 0) through
 * local broadcasts, CertAuthManager and an optional redirect to desUrl. The held Activity is
 * shared state: each step first checks isActivityInvalid, and release cancels the coroutine job
 * and sets the Activity to null. Nothing assigns context again after release, so a released
 * instance cannot complete another run.
 */
package com.cytavel.userbundle.business.autonym.system.shortcut

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.cytavel.aliauth.model.AliAuthAgentGrantStatus
import com.cytavel.aliauth.model.IAuthGrantListener
import com.cytavel.aliauth.model.entity.AliAuthResultModel
import com.cytavel.aliauth.model.entity.AuthOrderInfo
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import com.cytavel.bundlelibrary.util.IntentNavigator
import com.cytavel.gateway.GatewayConfig
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.util.StringUtils2
import com.cytavel.rentcar.R
import com.cytavel.router.ServiceRouter
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.HMUILoadingDialogHorizontal
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.account.model.AliService
import com.cytavel.userbundle.account.model.api.AutonymAlipayAction
import com.cytavel.userbundle.business.autonym.AutonymActivityManager
import com.cytavel.userbundle.business.autonym.AutonymApi
import com.cytavel.userbundle.business.autonym.listener.AutonymPendingCallbacks
import com.cytavel.userbundle.business.autonym.status.AutonymStatusActivity
import com.cytavel.userbundle.business.autonym.system.model.api.AutonymAuthAction
import com.cytavel.userbundle.business.login.api.LoginApi
import com.cytavel.userbundle.business.login.model.api.AuthAction
import com.cytavel.userbundle.business.login.model.entity.AuthInfo
import com.cytavel.userbundle.hybrid.CertAuthManager
import com.cytavel.userbundle.service.PlatformServiceLocator

import kotlinx.coroutines.launch

/**
 * 通过支付宝授权完成实名认证
 */

class AutonymShortcutAuth(
    private var context: Activity?,
    private var scope: String?,
    private var openType: Int = 1001,
    private var desUrl:String?,
    private var callbackKey: String?,
    private var isCertStatus: Boolean = false,
    private var showQueryAccount: Boolean = true,
) {

    private var loadingDialog: HMUILoadingDialogHorizontal? = null

    /**
     * Lazily created scope for the three server calls; release cancels its job, so pending
     * requests launched here are cancelled together.
     */
    private val serviceLazy by lazy { JobCoroutineScope() }

    /**
     * Returns the Activity, or null once release has run.
     */
    fun getActivity() = context


    fun getScope() = scope


    fun getCallbackKey() = callbackKey

    /**
     * 自动化－发起支付宝认证
     */
    fun startAuth() {
        // A null or empty scope takes the generic login auth-info request; otherwise scope is sent
        // to the autonym endpoint. Both branches pass the returned AuthInfo to grantAuth.
        if (TextUtils.isEmpty(scope)) {
            serviceLazy.launch {
                val response = PlatformServiceLocator
                    .createService(LoginApi::class.java)
                    .getAuthInfo(AuthAction())
                    .awaitHiResponse()
                // The server message is stored in CertAuthManager before handleFailure, which
                // later calls CertAuthManager.invoke.
                if (response.isSuccess) {
                    this@AutonymShortcutAuth.grantAuth(response.data)
                } else if (response.isApiFailed) {
                    response.msg?.let {
                        CertAuthManager.getInstance().message = it
                    }
                    this@AutonymShortcutAuth.handleFailure()
                }

            }
        } else
            serviceLazy.launch {
                val response = PlatformServiceLocator
                    .createService(AutonymApi::class.java)
                    .submitAuthCall(AutonymAuthAction(scope))
                    .awaitHiResponse()

                // Same outcome handling as the branch above, using the scoped order info.
                if (response.isSuccess) {
                    this@AutonymShortcutAuth.grantAuth(response.data)
                } else if (response.isApiFailed) {
                    response.msg?.let {
                        CertAuthManager.getInstance().message = it
                    }
                    this@AutonymShortcutAuth.handleFailure()
                }
            }
    }

    /**
     * 自动化－支付宝获取授权
     */
    private fun grantAuth(authInfo: AuthInfo?) {
        var activity = this@AutonymShortcutAuth.context
        // A finishing or missing Activity ends the run quietly: release only, with no failure
        // broadcast, status change or redirect.
        if (isActivityInvalid()) {
            release()
            return
        }
        if (activity != null) {
            // A missing or empty order string cannot start the grant, so it is reported as a
            // failure.
            if (authInfo == null || TextUtils.isEmpty(
                    authInfo.infoStr
                )
            ) {
                handleFailure()
                return
            }
            val authOrderInfo = AuthOrderInfo()
            authOrderInfo.orderInfo = authInfo.infoStr
            val aliAuthAgentGrantStatus = AliAuthAgentGrantStatus(activity)
            // The SDK listener decides the next step: a failed grant reports failure, and a
            // granted one passes its auth code to the server check.
            aliAuthAgentGrantStatus.startGrantAuthRequest(authOrderInfo, object : IAuthGrantListener {
                override fun grantFail(aliAuthResultModel: AliAuthResultModel) {
                    handleFailure()
                }

                override fun grantSuccess(aliAuthResultModel: AliAuthResultModel) {
                    checkAlipayCode(aliAuthResultModel.authCode)
                }
            })
        }
    }

    /**
     * 自动化-认证支付宝code
     */

    private fun checkAlipayCode(authCode: String) {
        // Validity is checked before the request and again after it returns.
        if (isActivityInvalid()) {
            release()
            return
        }
        serviceLazy.launch {
            val response = PlatformServiceLocator
                .createService(AliService::class.java)
                .aliCheck1(AutonymAlipayAction(authCode, scope))
                .awaitHiResponse()
            // Rechecked after the await because the Activity can finish while the request is
            // pending.
            if (isActivityInvalid()) {
                release()
                return@launch
            }
            // The success event is tracked after handleSuccess, which by then has released this
            // object; the tracking call does not use context.
            if (response.isSuccess) {
                handleSuccess()
                HiUbtManager.getInstance()
                    .trackEvent(
                        ClickButtonEvent(
                            "usr",
                            "usr_certification_options",
                            "usr_alipay_certification_succ"
                        )
                    )
            } else if (response.isApiFailed) {
                response.msg?.let {
                    CertAuthManager.getInstance().message = it
                }
                // Code 2017 opens the dialog instead of the toast. handleFailure still runs
                // afterwards and releases this object; the dialog's click handler keeps its own
                // reference to the activity.
                if (response.code == 2017) {
                    showAssociatedDialog()
                } else {
                    // Any other API failure shows the server message as a toast; context is still
                    // set here because release happens only in handleFailure below.
                    context?.let {
                        HMUIToast.toast(it, response.msg)
                    }
                }
                handleFailure()
                HiUbtManager.getInstance()
                    .trackEvent(
                        ClickButtonEvent(
                            "usr",
                            "usr_certification_options",
                            "usr_alipay_certification_failure"
                        )
                    )
            }
        }
    }

    /**
     * 支付宝已达最大关联数量提示弹窗
     */
    private fun showAssociatedDialog() {
        // With showQueryAccount false no dialog appears, but the exposure event at the end is
        // still tracked.
        if (showQueryAccount) {
            val config = IDialogContentProvider.DialogConfig()
            // The listener captures this local copy, because reading context at click time would
            // give null.
            val activity = context
            config.title = context?.getString(R.string.user_associated_account) ?: ""
            config.buttonType = 0
            config.clickListener = object : NoDoubleClickListener() {
                override fun onNoDoubleClick(view: View) {
                    trackAccountClick()
                    val url = buildAccountUrl()
                    activity?.let {
                        IntentNavigator.from(it)
                            .url(url)
                            .start()
                    }
                }
            }
            // The dialog is shown only when the image resource loads; a null drawable skips it
            // without any message.
            context?.let {
                val drawable = ContextCompat.getDrawable(
                    it,
                    R.drawable.user_auth_numbers_beyond_failed
                )
                drawable?.let { drawable ->
                    HMUIDialogHelper.Builder06(it)
                        .setMessage(it.getString(R.string.autonym_failed))
                        .setTitle(it.getString(R.string.autonym_result_fail_idcard_limited))
                        .setImage(drawable)
                        .setCancelable(true)
                        .addButton(config)
                        .create()
                        .show()
                }
            }
        }
        trackExposeEvent()
    }

    private fun handleSuccess() {
        if (isActivityInvalid()) {
            release()
            return
        }
        completeSuccess()
    }

    /**
     * Status 2 marks failure in the completed broadcast, in CertAuthManager and in the redirect;
     * completeSuccess uses 0 in the same three places.
     */
    private fun handleFailure() {
        if (isActivityInvalid()) {
            release()
            return
        }
        // context!! holds here because isActivityInvalid just returned false and nothing in
        // between clears it.
        callbackKey?.let {
            sendCompletedBroadcast(context!!, it, 2)
        }
        CertAuthManager.getInstance().certStatus = 2
        CertAuthManager.getInstance().invoke()
        AutonymActivityManager.getInstance().clearAll()
        if(StringUtils2.isNotEmpty(desUrl)) {
            ServiceRouter.forUrl(context, desUrl).with("certStatus", 2).go()
        }
        // Release comes last so that the broadcast and the redirect above still have the Activity.
        release()
    }

    private fun completeSuccess() {
        // The result broadcast is sent only when this flow was opened with
        // AutonymStatusActivity.REQUEST_USER_TYPE.
        if (openType == AutonymStatusActivity.REQUEST_USER_TYPE) {
            val intent = Intent("com.cytavel.userbundle.autonym.result")
            intent.putExtra("autonymResult", 1)
            context?.let {
                LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
            }
        }
        // isCertStatus adds a separate change broadcast with no extras.
        if (isCertStatus) {
            val autonymChangeIntent = Intent("com.cytavel.autonym.change")
            context?.let {
                LocalBroadcastManager.getInstance(it).sendBroadcast(autonymChangeIntent)
            }
        }
        // context is non-null here because handleSuccess checked it just before calling this
        // method.
        callbackKey?.let {
            sendCompletedBroadcast(context!!, it, 0)
        }
        context?.let {
            HMUIToast.toast(it, getActivity()!!.getString(R.string.user_str_autonym_success))
        }
        // resolve is called even when callbackKey is null, unlike the broadcast above, which is
        // skipped in that case.
        AutonymPendingCallbacks.resolve(callbackKey, 0, 1)
        if(context != null && StringUtils2.isNotEmpty(desUrl)) {
            ServiceRouter.forUrl(context, desUrl).with("certStatus", 0).go()
        }
        // certStatus is set before invoke, then AutonymActivityManager is cleared and this object
        // is released last.
        CertAuthManager.getInstance().certStatus = 0
        CertAuthManager.getInstance().invoke()
        AutonymActivityManager.getInstance().clearAll()
        release()
    }

    private fun sendCompletedBroadcast(context: Context,
                                       callbackKey: String, status: Int) {


        // The extra's key is the caller's callbackKey itself and its value is the status (0
        // success, 2 failure), so each receiver looks up its own key.
        val intent = Intent("com.cytavel.userbundle.autonym.completed")
        intent.putExtra(callbackKey, status)
        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(intent)
    }

    /**
     * Once context is null, isActivityInvalid returns true, so any later callback, such as a late
     * result from the Alipay SDK, stops at its early return.
     */
    private fun release() {
        serviceLazy.cancelJob()
        loadingDialog = null
        context = null
    }

    /**
     * A null context counts as invalid, which is how a released instance is recognised.
     */
    private fun isActivityInvalid(): Boolean {
        context?.let {
            return it.isFinishing || it.isDestroyed;
        }
        return true;
    }

    /**
     * Any env other than "pro" becomes a path segment before "latest/": env "uat" gives
     * AppAuthH5/uat/latest/index.html#/accounts/, while "pro" gives
     * AppAuthH5/latest/index.html#/accounts/. A null env would be inserted as the text "null/".
     */
    private fun buildAccountUrl(): String {
        val sb = StringBuilder()
        val env = GatewayConfig.getInstance().env
        sb.append("https://m.bike-app.example/AppAuthH5/").append(
            if ("pro" != env) "$env/" else "").append("latest/index.html#/accounts/")
        return sb.toString()
    }

    private fun trackAccountClick() {
        //点击查看添加账号
        HiUbtManager.getInstance()
            .trackEvent(
                ClickButtonEvent(
                    "usr",
                    "usr_certification_options",
                    "usr_alipay_accounts_exceeded_click"
                )
            )
    }

    /**
     * Called from showAssociatedDialog whether or not the dialog was shown.
     */
    private fun trackExposeEvent() {
        //曝光已达最大数量，无法认证
        HiUbtManager.getInstance()
            .trackEvent(
                ExposeEvent(
                    "usr",
                    "usr_certification_options",
                    "usr_alipay_accounts_exceeded",
                    "usr_alipay_accounts_exceeded",
                    1
                )
            )
    }
}
