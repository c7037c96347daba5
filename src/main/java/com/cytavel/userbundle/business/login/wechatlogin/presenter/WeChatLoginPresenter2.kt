/*
 * Runs WeChat login and routes its response. login() adds a client id and an ssid to the action,
 * sends it through LoginApi in the presenter's coroutine, and hands the result to the given
 * listener. Success goes to succeed. Code 6005 starts identity verification, and the token that
 * verification returns is sent in a second request through requestWeChatLogin. Codes 8000 and 8001
 * open phone binding, and any other code goes to failure. The steps that open screens act only
 * when the page is an Activity that is still alive.
 */
package com.cytavel.userbundle.business.login.wechatlogin.presenter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.presenter.impl.LoginPresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.util.ClientIdUtil
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.account.verify.AccountVerifier
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.api.LoginApi
import com.cytavel.userbundle.business.login.model.api.WeChatLoginAction
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.presenter2.LoginView
import com.cytavel.userbundle.business.login.wechatlogin.ThirdBindPhoneActivity
import com.cytavel.userbundle.login.LoginUtils
import com.cytavel.userbundle.service.PlatformServiceLocator
import kotlinx.coroutines.launch

class WeChatLoginPresenter2(context: Context, loginPage: LoginView.LoginPage?) : LoginPresenter(context, loginPage as ErrorView?), WeChatLoginCallbacks {
    /**
     * Holds the same object as the constructor's loginPage, which the superclass receives cast to
     * ErrorView. It is cast to Activity here before any screen is started.
     */
    var loginView: LoginView.LoginPage? = null
        private set

    init {
        loginView = loginPage
    }

    private fun handleWeChatResponse(response: HiResponse<LoginInfo>?, callbackLogin: WeChatLoginCallbacks.LoginResultListener?) {
        // Returns quietly when the page is not an Activity or is closing, so nothing is started on
        // a dead window.
        val activity: Activity = loginView as? Activity ?: return
        if (activity.isDestroyed || activity.isFinishing) return
        // 微信登录
        if (response == null || response.getData() == null || TextUtils.isEmpty(response.getData().getAuthUrl()) || TextUtils.isEmpty(response.getData().getAuthToken())) {
            // If the data, the auth URL or the auth token is missing, no verification is tried. An
            // error is shown and the login screen is opened again.
            loginView?.showError("微信登录失败")
            LoginActivity.start(activity)
            return
        }

        // The !! cannot throw here, because both values were checked as non-empty above.
        val authUrl: String = response.getData().getAuthUrl()!!
        val authToken: String = response.getData().getAuthToken()!!
        // On success the verifier's token goes back into a login request with the same listener.
        // On failure only a message is shown, and the listener is not called.
        AccountVerifier.verifyIdentity(context,
                authUrl,
                authToken,
                null,
                { token: String -> requestWeChatLogin(token, callbackLogin) },
                { loginView?.showMessage(getString(R.string.user_string_account_verify_fail)) })
    }

    private fun openBindPhone(loginInfo: LoginInfo?, from: Int?) {
        val activity: Activity = loginView as? Activity ?: return
        if (activity.isDestroyed || activity.isFinishing) return
        // Each extra is put only when its value is non-null, so the bind screen may receive none
        // of these keys.
        val b = Bundle()
        if (loginInfo != null) {
            if (loginInfo.getWechatInfoToken() != null) {
                b.putString("wechatInfoToken", loginInfo.getWechatInfoToken())
            }
        }
        if (loginInfo != null) {
            if (loginInfo.getEncryptUid() != null) {
                b.putString("encryptUid", loginInfo.getEncryptUid())
            }
        }
        if (from != null) {
            // The from value is 7 for code 8000 and 8 for code 8001.
            b.putInt("from", from)
        }
        ThirdBindPhoneActivity.start(activity, b)
    }

    private fun requestWeChatLogin(token: String?, callbackLogin: WeChatLoginCallbacks.LoginResultListener?) {
        loginView?.showLoading()
        coroutine.launch {
            // A null token is sent as an empty string.
            val response = AccountVerifier.verifyLogin(token.orEmpty(), context)
            loginView?.hideLoading()
            // A response that is neither a success nor an API failure fires no callback. Only the
            // loading indicator is hidden.
            if (response.isSuccess()) {
                callbackLogin?.succeed(response)
            } else if (response.isApiFailed()) {
                callbackLogin?.failure(response)
            }
        }
    }

    /**
     * With a null action, loading is shown and hidden and ubtBeforeLogin still runs, but no
     * request is sent and no other callback fires.
     */
    fun login(loginAction: WeChatLoginAction?, callbackLogin: WeChatLoginCallbacks.LoginResultListener?) {
        loginView?.showLoading()

        loginAction?.setClientId(ClientIdUtil.getClientId(context))
        loginAction?.ssid = LoginUtils.getOrCreateAppSsid(context)
        coroutine.launch {
            callbackLogin?.ubtBeforeLogin()
            val response = loginAction?.let {
                PlatformServiceLocator.createService<LoginApi>(LoginApi::class.java)
                    .login(it).awaitHiResponse()
            }
            // Loading is hidden on every path, including a null response, before the result is
            // routed.
            loginView?.hideLoading()

            response?.let {
                // Runs for every non-null response, ahead of the success or error branch.
                callbackLogin?.ubtAfterLogin(it)

                if (it.isSuccess()) {
                    callbackLogin?.succeed(it)
                } else {

                    // 6005 carries an auth url for identity verification; 8000 and 8001 require binding a phone
                    when (it.getCode()) {
                        6005 -> handleWeChatResponse(it, callbackLogin)
                        8000 -> openBindPhone(it.getData(), 7)
                        8001 -> openBindPhone(it.getData(), 8)
                        else -> callbackLogin?.failure(it)
                    }
                }
            }
        }
    }
}
