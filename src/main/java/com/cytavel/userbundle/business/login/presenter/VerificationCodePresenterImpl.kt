package com.cytavel.userbundle.business.login.presenter

import android.content.Context
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.impl.BasePresenter
import com.cytavel.networking.json.AppInfo2
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.changemobile.bindmobile.BindMobileContract
import com.cytavel.userbundle.business.changemobile.bindmobile.BindMobilePresenter
import com.cytavel.userbundle.business.login.api.LoginApi
import com.cytavel.userbundle.business.login.manager.LoginActivityManager
import com.cytavel.userbundle.business.login.model.api.LoginAction
import com.cytavel.userbundle.business.login.model.api.SendCodeV3Request
import com.cytavel.userbundle.business.login.model.api.WeChatLoginAction
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.presenter2.LoginView
import com.cytavel.userbundle.business.login.voicecode.VoiceCodeActivity
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatLoginCallbacks
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatLoginPresenter2
import com.cytavel.userbundle.login.LoginUtils
import com.cytavel.userbundle.service.AuthServiceLocator
import com.cytavel.userbundle.service.PlatformServiceLocator
import kotlinx.coroutines.launch

/**
 * The code screen of the SMS-code login: the code the login page had sent is typed here and
 * signs the user in ("user.account.login"); the session is then kept by the login presenter.
 * [from] is the page that opened it (3: the login page); from a WeChat sign-in's bind page the code
 * signs in with the [wechatInfoToken] (7) or binds the phone to the account [encryptUid] (8).
 */
class VerificationCodePresenterImpl(
    context: Context,
    private val view: VerificationCodePresenter.View,
    private val phone: String,
    private val from: Int,
    private val wechatInfoToken: String = "",
    private val encryptUid: String = ""
) : BasePresenter(context, view as ErrorView), VerificationCodePresenter {

    private val loginView: LoginView by lazy {
        com.cytavel.userbundle.business.login.presenter2.LoginPresenter(context, view as LoginView.LoginPage)
    }

    init {
        view.showPhoneNumber(LoginUtils.maskPhoneNumber(phone))
        view.showResendCountdown()
    }

    override fun codeNotReceived() {
        sendVoiceCode()
    }

    override fun sendVoiceCode() {
        VoiceCodeActivity.start(context, phone, from)
    }

    override fun resendVerificationCode() {
        requestCode(null)
    }

    /** Asks for a new code for the phone; with an area code, for that region's number. */
    override fun login(areaCode: String?) {
        requestCode(null)
    }

    private fun requestCode(captcha: String?) {
        coroutine.launch {
            val response = PlatformServiceLocator.createService(LoginApi::class.java)
                .sendCodeV3(SendCodeV3Request(phone, captcha ?: "", 0)).awaitHiResponse()
            if (response.isSuccess && response.data?.ok == true) {
                view.onVerificationCodeSent()
                view.showResendCountdown()
            } else if (response.isSuccess) {
                refreshSwipeCaptcha()
            } else {
                view.showMessage(response.msg)
            }
        }
    }

    override fun onCodeInputFinished(verificationCode: String, mobile: String?, areaCode: String?, captchaId: String?, bizTypeId: Int) {
        val loginPhone = if (TextUtils.isEmpty(mobile)) phone else mobile!!
        when (from) {
            7 -> return weChatLogin(verificationCode, loginPhone)
            // the bind's success closes the page (BindMobilePresenter.onBindSuccess): reported as a success
            8 -> return BindMobilePresenter(context, object : BindMobileContract.BindMobileView by (view as BindMobileContract.BindMobileView) {
                override fun finish() = view.onLoginSuccess()
            }).bindMobile(loginPhone, verificationCode, encryptUid, true, "appWechatBindPhoneNumber", null)
        }
        view.showLoading(getString(R.string.login_wait_info))
        coroutine.launch {
            val response: HiResponse<LoginInfo> = AuthServiceLocator.createService(LoginApi::class.java)
                .login(LoginAction(loginPhone, verificationCode, AppInfo2.getChannel(context)).apply {
                    action = "user.account.login"
                    ssid = LoginUtils.getOrCreateAppSsid(context)
                }).awaitHiResponse()
            view.hideLoading()
            val info = response.data
            if (response.isSuccess && info != null) {
                info.mobile = loginPhone
                loginView.setJumpPageListener {
                    view.onLoginSuccess()
                    LoginActivityManager.getInstance().finishAll()
                }
                loginView.login(1, info)
            } else if (response.isApiFailed) {
                view.showError(response.msg)
                view.updateLoginState(true, getString(R.string.resend))
            }
        }
    }

    /** The WeChat sign-in with the bind page's token, the phone and its code (WeChatLoginPresenter's login). */
    private fun weChatLogin(verificationCode: String, loginPhone: String) {
        WeChatLoginPresenter2(context, view as LoginView.LoginPage).login(
            WeChatLoginAction(0, null, null, wechatInfoToken, loginPhone, verificationCode),
            object : WeChatLoginCallbacks.LoginResultListener {
                override fun ubtBeforeLogin() {}

                override fun ubtAfterLogin(response: HiResponse<LoginInfo>) {}

                override fun failure(response: HiResponse<LoginInfo>) {
                    view.showError(response.msg)
                    view.updateLoginState(true, getString(R.string.resend))
                }

                override fun succeed(response: HiResponse<LoginInfo>) {
                    loginView.setJumpPageListener {
                        view.onLoginSuccess()
                        LoginActivityManager.getInstance().finishAll()
                    }
                    loginView.login(4, response.data)
                }
            })
    }

    override fun weChatLogin(code: String?, state: String?, appId: String?) {
        view.showMessage(getString(R.string.we_chat_login_failure))
    }

    override fun alLogin(token: String?, resultCode: String?, jwt: String?) {
        view.showMessage(getString(R.string.ali_login_platform_null))
    }

    override fun refreshSwipeCaptcha() {
        view.updateLoginState(true, getString(R.string.resend))
    }

    override fun checkSwipeCaptcha(moveDistance: Int) {
        requestCode(moveDistance.toString())
    }
}
