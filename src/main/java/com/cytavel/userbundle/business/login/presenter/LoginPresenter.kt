/*
 * Runs the login screen. On start it logs the current account out, except when switching accounts,
 * then picks a first login strategy from intent extras, module config, installed apps and the
 * grey/recommend setting. The strategy manager attaches that strategy's fragment and opens its
 * page. Alipay, WeChat, one-key and external-app logins each fetch auth data, run an SDK or server
 * call, and pass a successful LoginInfo to the delegated login presenter with a login type: 2 for
 * Alipay, 4 for WeChat, 7 for external. Failures go to applyStrategyAfterResult, which reuses that
 * type to pick a fallback page. handleIntent sets openQuickLogin, skipLoginStrategy and
 * fromTokenInvalid, and later strategy switches read them.
 */
package com.cytavel.userbundle.business.login.presenter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

import androidx.fragment.app.Fragment

import com.cytavel.advertbundle.ubt.AttributionEventHelper
import com.cytavel.alipayauth.base.AliPayPlatform
import com.cytavel.alipayauth.model.entity.AliAuthResultModel
import com.cytavel.alipayauth.model.entity.AliPayAuthInfo
import com.cytavel.bundlelibrary.business.presenter.impl.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.login.LoginFlow
import com.cytavel.bundlelibrary.business.presenter.login.LoginNavigator
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.DeviceInfoUtils
import com.cytavel.bundlelibrary.util.IntentNavigator
import com.cytavel.component.logger.Logger
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.networking.http.core.callback.ResponseSubscriber
import com.cytavel.platform.service.account.AccountService
import com.cytavel.publicbundle.log.LogUtils
import com.cytavel.publicbundle.sp.SharedPrefsHelper
import com.cytavel.publicbundle.util.StringUtils2
import com.cytavel.rentcar.R
import com.cytavel.router.ServiceRouter
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.account.switchaccount.store.AccountSwitchCache
import com.cytavel.userbundle.business.account.verify.AccountVerifier
import com.cytavel.userbundle.business.confirmphone.UserConfirmPhoneActivity
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.VerificationCodeActivity
import com.cytavel.userbundle.business.login.presenter2.LoginView
import com.cytavel.userbundle.business.login.allogin.controler.AllLoginContract
import com.cytavel.userbundle.business.login.allogin.controler.AllLoginPresenter
import com.cytavel.userbundle.business.login.api.LoginApi
import com.cytavel.userbundle.business.login.extend.LoginExtendProvider
import com.cytavel.userbundle.business.login.loginstrategy.LoginStrategyManager
import com.cytavel.userbundle.business.login.manager.LoginActivityManager
import com.cytavel.userbundle.business.login.model.api.AuthAction
import com.cytavel.userbundle.business.login.model.api.CaptchaAction
import com.cytavel.userbundle.business.login.model.api.LoginAuthAction
import com.cytavel.userbundle.business.login.model.api.ThirdAuthLoginAction
import com.cytavel.userbundle.business.login.model.api.WeChatLoginAction
import com.cytavel.userbundle.business.login.model.entity.AuthInfo
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.quicklogin.QuickLoginChecker
import com.cytavel.userbundle.business.login.utils.LoginEnvironmentUtils
import com.cytavel.userbundle.business.login.utils.UserLoginGreyUtils
import com.cytavel.userbundle.business.login.voicecode.VoiceCodeActivity
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatLoginCallbacks
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatLoginContract
import com.cytavel.userbundle.business.login.wechatlogin.presenter.WeChatLoginPresenter2
import com.cytavel.userbundle.config.ThirdPartyAuthConfig
import com.cytavel.userbundle.login.LoginUtils
import com.cytavel.userbundle.login.UserModuleConfigHolder
import com.cytavel.userbundle.service.AuthServiceLocator
import com.cytavel.userbundle.service.PlatformServiceLocator
import com.cytavel.userbundle.ubt.UserLoginUbt
import com.cytavel.wechatauth.WechatAuthManager
import com.cytavel.wechatauth.callback.AuthCallback
import com.cytavel.wechatauth.config.AuthKeys
import com.cytavel.wechatauth.c.WechatInstallChecker

import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.Serializable
import java.net.URLEncoder
import java.util.Date

import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * The view must also be a LoginView.LoginPage, because the lazy helpers cast it to that type. On
 * the WeChat paths the view or context must be a LoginActivity. A different type throws
 * ClassCastException at its first use, not at construction.
 */
class LoginPresenter(context: Context, view: LoginContract.View) :
    BasePresenter(context, view as ErrorView), LoginContract {

    companion object

    /**
     * Copied from the "isFromTokenInValid" extra in handleIntent. It is saved to preferences, put
     * in every strategy page bundle, and makes navigateHomeIfInvalid route to the home screen.
     */
    private var fromTokenInvalid = false
    val loginView: LoginContract.View = view
    /**
     * Lazy, so the delegate is built and the view is cast only when the first login result
     * arrives. Each success path ends here with its login type.
     */
    private val loginAction: LoginView by lazy {
        com.cytavel.userbundle.business.login.presenter2.LoginPresenter(context, loginView as LoginView.LoginPage)
    }
    /**
     * Holds the selected strategy and its fragment class. Strategy changes go through
     * applyLoginStrategy, which selects a strategy before attaching its fragment.
     */
    private val strategyManager: LoginStrategyManager by lazy {
        LoginStrategyManager(context)
    }
    /**
     * Exchanges a WeChat authorization code for a LoginInfo. Only loginWithWeChat uses it.
     */
    private val weChatPresenter: WeChatLoginPresenter2 by lazy {
        WeChatLoginPresenter2(context, loginView as LoginView.LoginPage)
    }
    /**
     * Sends the Alipay auth code to the server and reports back through AllLoginCallback. Only
     * loginWithAlipay uses it.
     */
    private val allLoginController: AllLoginPresenter by lazy {
        AllLoginPresenter(context, loginView as LoginView.LoginPage)
    }
    /**
     * Starts as true, but handleIntent overwrites it from the "isOpenQuickLogin" extra, which
     * defaults to false. Code that runs before handleIntent therefore still treats one-key login
     * as allowed.
     */
    private var openQuickLogin = true
    /**
     * Holds a LoginStrategy ordinal from the intent, or -1 for none. It is compared with the ALI
     * and QUICK ordinals. Passing ALI.ordinal keeps both handleIntent and switchStrategy from
     * choosing the Alipay page.
     */
    private var skipLoginStrategy = -1

    /**
     * Runs before handleIntent. Logout is skipped only for page type "switchAccount". The
     * quick-login check and the activity-manager clear run in every case.
     */
    init {
        if (view.getPageType() != "switchAccount") {
            initLogoutPresenter()
        }
        QuickLoginChecker.check(context, false)
        LoginActivityManager.getInstance().clear()
    }

    private fun handleLoginResult(loginType: Int, info: LoginInfo?) {
        loginAction.login(loginType, info)
    }

    /**
     * Does nothing once the activity is finishing or destroyed. Otherwise it shows the server
     * message or a generic failure, then reports login type 4. From WE_CHAT that moves the page to
     * NORMAL.
     */
    private fun onWeChatLoginFailed(code: Int, msg: String?) {
        val activity = loginView as LoginActivity
        if (!activity.isDestroyed && !activity.isFinishing) {
            if (TextUtils.isEmpty(msg)) {
                HMUIToast.toastFail(context, context.getString(R.string.we_chat_login_failure))
            } else {
                HMUIToast.toastFail(context, msg)
            }
            applyStrategyAfterResult(null, 4)
        }
    }

    /**
     * Needs the WeChat app. When it is missing, the user gets a toast and the page falls back as
     * for any WeChat failure. Otherwise the authorize request is built from the AuthKeys app id
     * and scope plus an empty state value.
     */
    private fun startWeChatAuth(info: AuthInfo?, isWeChatEasyLogin: Boolean) {
        if (!WechatInstallChecker.isWechatInstalled(context)) {
            context?.let {
                HMUIToast.toastFail(context, it.getString(R.string.user_str_wechat_not_install))
                applyStrategyAfterResult(null, 4)
            }
            return
        }
        val json = JSONObject()
        json.put(AuthKeys.appIdKey(), AuthKeys.defaultAppId())
        json.put(AuthKeys.scopeKey(), AuthKeys.defaultScope())
        json.put(AuthKeys.stateKey(), "")
        WechatAuthManager.authorize(context, json, object : AuthCallback {
            override fun onResult(result: JSONObject?) {
                // A null result returns before reset, so the page stays as it is.
                if (result == null) {
                    return
                }
                // Reset runs before the lifecycle check, so the manager is cleared even when the
                // page has already gone.
                WechatAuthManager.reset()
                val currentContext = context ?: return
                val activity = currentContext as LoginActivity
                if (activity.isDestroyed || activity.isFinishing) {
                    return
                }
                // Stays -1 when the key is missing or not an int. That lands in the else branch:
                // generic failure plus strategy fallback.
                var errCode = -1
                try {
                    errCode = result.getInt(AuthKeys.errCodeKey())
                } catch (e: Exception) {
                }
                // Only 0 goes on to exchange the code. For -2 and -4 the user only gets a toast
                // and the current strategy is kept, so the same page can retry. Every other code
                // also falls back.
                when (errCode) {
                    0 -> loginWithWeChat(result)
                    -2 -> HMUIToast.toastFail(context, currentContext.getString(R.string.auth_login_cancel))
                    -4 -> HMUIToast.toastFail(context, currentContext.getString(R.string.auth_login_refuse))
                    else -> {
                        HMUIToast.toastFail(context, currentContext.getString(R.string.we_chat_login_failure))
                        applyStrategyAfterResult(null, 4)
                    }
                }
            }
        })
    }

    /**
     * Shared success path for Alipay login and for the token exchanged after identity checks. A
     * non-empty token counts as success. First-time users first trigger registration attribution
     * and analytics, then login type 2 runs. A null info or empty token only shows the quick-login
     * failure message and leaves the strategy unchanged.
     */
    private fun handleQuickLogin(info: LoginInfo?) {
        loginView.hideLoading()
        if (info != null && !TextUtils.isEmpty(info.token)) {
            if (info.isUserFirstLogin) {
                AttributionEventHelper.addAttributionEvent("market_register", info.guid)
                UbtUtil.addPlatformCustomEvent("signup", null)
                LoginUtils.reportLoginEvent(context, StringUtils2.emptyToBlank(info.guid), "__register")
            }
            loginAction.login(2, info)
            return
        }
        loginView.showMessage(getString(R.string.login_quick_login_fail))
    }

    /**
     * Branches on the server code. 6005 restarts identity verification with info's authUrl and
     * authToken. 51000 resets to DEFAULT or NORMAL. 7000 routes to SMS or voice code. 7001 opens
     * phone confirmation and closes this page. Any other code is reported and falls back with type
     * 2. For 6005, isRecommend is not passed, so it defaults to false. A later failure of that
     * exchange on ALI therefore falls to NORMAL, not QUICK.
     */
    private fun handleAliLoginFailure(info: LoginInfo?, code: Int, msg: String?, isRecommend: Boolean?) {
        Logger.e("Login ali fail , code:" + code + ",mobile:" + info?.mobile + ",msg:" + msg)
        when (code) {
            6005 -> verifyAccountAndLogin(info?.authUrl, info?.authToken, null)
            51000 -> {
                if (!msg.isNullOrEmpty()) {
                    onFailed(code, msg)
                }
                val strategy: LoginStrategy
                // DEFAULT needs both a one-key platform type and openQuickLogin; otherwise the
                // page becomes NORMAL. The chosen strategy is recorded the same way as in
                // handleIntent.
                if (MobTechAuthUtil.getPlatformType(context) != null && openQuickLogin) {
                    applyLoginStrategy(LoginStrategy.DEFAULT)
                    strategy = LoginStrategy.DEFAULT
                } else {
                    applyLoginStrategy(LoginStrategy.NORMAL)
                    strategy = LoginStrategy.NORMAL
                }
                ThirdPartyAuthConfig.putPathString("loginStrategy:" + strategy)
            }
            7000 -> {
                LogUtils.logWarning("Login ali fail , code:" + code + ",mobile:" + info?.mobile + ",verifyType:" + info?.verifyType)
                if (!msg.isNullOrEmpty()) {
                    onFailed(code, msg)
                }
                routeVerificationCode(info)
            }
            7001 -> {
                LogUtils.logWarning("Login ali fail , code:" + code + ",mobile:" + info?.mobile)
                val bundle = Bundle()
                // LoginInfo has to be Serializable for the confirm-phone page to receive it
                // through the bundle.
                bundle.putSerializable("LoginInfo", info as Serializable?)
                UserConfirmPhoneActivity.start(context, bundle)
                loginView.finish()
            }
            else -> {
                onFailed(code, msg)
                LoginUtils.report(context, code, msg, 1, "支付宝登陆授权环节失败")
                applyStrategyAfterResult(isRecommend, 2)
            }
        }
    }

    /**
     * Picks the fallback page after a failed login, but only when the failed login type belongs to
     * the current strategy. WE_CHAT moves to NORMAL only for type 4. EXTERNAL_AUTH always moves to
     * PREFERENCE. ALI moves only for type 2: to QUICK if recommended, else NORMAL. Other
     * strategies, or no strategy, leave the page alone. QUICK is resolved again by switchStrategy.
     * Example: on ALI with isRecommend true and type 2, the next strategy is QUICK. With no saved
     * phone and WECHAT_RECOMMEND, switchStrategy then turns it into WE_CHAT.
     */
    private fun applyStrategyAfterResult(isRecommend: Boolean?, loginType: Int?) {
        val currentStrategy = strategyManager.getCurrentStrategy() ?: return
        val nextStrategy = when (currentStrategy.getStrategy()) {
            LoginStrategy.WE_CHAT -> {
                if (loginType != 4) {
                    return
                }
                LoginStrategy.NORMAL
            }
            LoginStrategy.EXTERNAL_AUTH -> LoginStrategy.PREFERENCE
            LoginStrategy.PREFERENCE -> {
                // Reads the saved login details of the current account. Null details or loginType
                // 0 mean no preference, so the page goes straight to QUICK whatever type failed.
                // Otherwise it moves only when the failed type equals the saved one.
                val preferenceLoginInfo = AccountSwitchCache.getCurrentUserDetail(context)?.loginInfo
                if (preferenceLoginInfo == null || preferenceLoginInfo.loginType == 0) {
                    switchStrategy(LoginStrategy.QUICK)
                    return
                }
                if (loginType != preferenceLoginInfo.loginType) {
                    return
                }
                LoginStrategy.QUICK
            }
            LoginStrategy.ALI -> {
                if (loginType != 2) {
                    return
                }
                if (isRecommend == true) LoginStrategy.QUICK else LoginStrategy.NORMAL
            }
            else -> return
        }
        switchStrategy(nextStrategy)
    }

    /**
     * Runs in the presenter's coroutine. Success goes through handleQuickLogin. An API failure
     * re-enters handleAliLoginFailure with the same isRecommend, so the code rules apply again;
     * another 6005, for example, restarts verification. A response that is neither success nor API
     * failure only hides the loading view.
     */
    private fun exchangeAuthToken(authToken: String, isRecommend: Boolean?) {
        loginView.showLoading()
        coroutine.launch {
            val response = AccountVerifier.verifyLogin(authToken, context)
            loginView.hideLoading()
            if (response.isSuccess) {
                handleQuickLogin(response.data)
            } else if (response.isApiFailed) {
                handleAliLoginFailure(response.data, response.code, response.msg, isRecommend)
            }
        }
    }

    /**
     * Both authUrl and authToken must be non-empty; otherwise only the quick-login failure message
     * is shown. The success callback passes its token to exchangeAuthToken. The failure callback
     * shows the verify-failed message. Neither branch changes the strategy, and storyUrl is passed
     * through unchanged.
     */
    private fun verifyAccountAndLogin(authUrl: String?, authToken: String?, storyUrl: String?, isRecommend: Boolean? = false) {
        if (!authUrl.isNullOrEmpty() && !authToken.isNullOrEmpty()) {
            AccountVerifier.verifyIdentity(context, authUrl, authToken, storyUrl, { token: String ->
                exchangeAuthToken(token, isRecommend)
            }, {
                loginView.showMessage(getString(R.string.user_string_account_verify_fail))
            })
            return
        }
        loginView.showMessage(getString(R.string.login_quick_login_fail))
    }

    private fun loginWithAlipay(authCode: String?, isRecommend: Boolean) {
        // "RECMD_ALIPAY" marks the recommended flow to the server. The plain flow sends an empty
        // platform.
        val platform = if (isRecommend) "RECMD_ALIPAY" else ""
        allLoginController.loginWithAction(
            LoginAuthAction(authCode, DeviceInfoUtils.getDeviceId(getContext()), platform),
            object : AllLoginContract.AllLoginCallback {
                override fun failure(resp: HiResponse<LoginInfo>) {
                    // Responses without a code are dropped without a message or strategy change.
                    // Every other failure follows handleAliLoginFailure's code rules.
                    if (resp?.code == null) {
                        return
                    }
                    handleAliLoginFailure(resp.data, resp.code, resp.msg, isRecommend)
                }

                override fun succeed(resp: HiResponse<LoginInfo>) {
                    handleQuickLogin(resp?.data)
                }

                // Emits one result event for every attempt. The recommended flow also emits a
                // second event tagged with the Alipay page and module ids.
                override fun ubtAfterLogin(resp: HiResponse<LoginInfo>) {
                    UserLoginUbt.userResultExpose(
                        context, UserLoginUbt.loginGuid, "支付宝登录",
                        resp?.isSuccess.toString(), resp?.code.toString(), resp?.msg,
                        loginDuration = UserLoginUbt.getLoginDuration()
                    )
                    if (isRecommend) {
                        UserLoginUbt.userResultExpose(
                            context, UserLoginUbt.loginGuid, "支付宝登录",
                            resp?.isSuccess.toString(), resp?.code.toString(), resp?.msg,
                            pageId = "usr_Alipay_Login_Page",
                            moduleId = "usr_alipay_login_result",
                            contentId = "usr_alipay_login_result",
                            loginDuration = UserLoginUbt.getLoginDuration()
                        )
                    }
                }

                override fun ubtBeforeLogin() {
                    UserLoginUbt.userModuleExpose(context, UserLoginUbt.loginGuid, "支付宝登录")
                }
            })
    }

    /**
     * The code stays empty when the result is null or lacks the code key; it is still sent to the
     * server. Success logs in with type 4. A failure with a response goes to onWeChatLoginFailed.
     */
    private fun loginWithWeChat(result: JSONObject?) {
        var code = ""
        if (result != null) {
            try {
                code = result.getString(AuthKeys.codeExtraKey())
            } catch (e: Exception) {
            }
        }
        weChatPresenter.login(WeChatLoginAction(code = code), object : WeChatLoginCallbacks.LoginResultListener {
            override fun failure(resp: HiResponse<LoginInfo>) {
                if (resp != null) {
                    onWeChatLoginFailed(resp.code, resp.msg)
                }
            }

            override fun succeed(resp: HiResponse<LoginInfo>) {
                handleLoginResult(4, resp?.data)
            }

            override fun ubtAfterLogin(resp: HiResponse<LoginInfo>) {
                UserLoginUbt.userResultExpose(
                    context, UserLoginUbt.loginGuid, "微信登录",
                    resp?.isSuccess.toString(), resp?.code.toString(), resp?.msg,
                    loginDuration = UserLoginUbt.getLoginDuration()
                )
            }

            override fun ubtBeforeLogin() {
                UserLoginUbt.userModuleExpose(context, UserLoginUbt.loginGuid, "微信登录")
            }
        })
    }

    /**
     * Turns the "encryptUserInformation" query value, itself a list of key=value pairs joined by
     * '&', into a JSON object. It returns that object URL-encoded as UTF-8. Pairs with no '=' or
     * an empty key are skipped. The value keeps everything after the first '=', and a repeated key
     * keeps its last value. Example: "a=1&b=x=y&=z" becomes {"a":"1","b":"x=y"} before encoding.
     * Empty input, a missing parameter or any exception returns null.
     */
    private fun parseEncryptedUserInfo(fullUriString: String?): String? {
        if (fullUriString.isNullOrEmpty()) {
            return null
        }
        return try {
            val encryptedInfo = Uri.parse(fullUriString).getQueryParameter("encryptUserInformation") ?: return null
            val json = JSONObject()
            for (item in encryptedInfo.split("&")) {
                val index = item.indexOf("=")
                if (index > 0) {
                    val key = item.substring(0, index)
                    val value = item.substring(index + 1)
                    json.putOpt(key, value)
                }
            }
            URLEncoder.encode(json.toString(), "UTF-8")
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * A null info or empty infoStr returns silently after hiding the loading view. Otherwise
     * infoStr becomes the order info for the registered ALIPAY platform. SDK success passes the
     * auth code, possibly null, to loginWithAlipay. SDK failure shows a message, reports, logs and
     * falls back with type 2.
     */
    private fun startAliPayAuth(info: AuthInfo?, isRecommend: Boolean) {
        loginView.hideLoading()
        if (info != null && !TextUtils.isEmpty(info.infoStr)) {
            val aliPayAuthInfo = AliPayAuthInfo()
            aliPayAuthInfo.orderInfo = info.infoStr
            val targetPlatform = HelloThirdPartyAuth.getTargetPlatform("ALIPAY") as AliPayPlatform?
            if (targetPlatform == null) {
                loginView.showMessage(getString(R.string.ali_login_platform_null))
                return
            }
            targetPlatform.startAuth(context, aliPayAuthInfo, object : AuthListener<AliAuthResultModel> {
                override fun onSuccess(result: AliAuthResultModel?) {
                    loginWithAlipay(result?.authCode, isRecommend)
                }

                override fun onFailed(code: String, errMsg: String) {
                    loginView.showMessage(
                        if (TextUtils.isEmpty(errMsg)) getString(R.string.ali_login_platform_null) else errMsg
                    )
                    LoginUtils.report(context, code, errMsg, 1, "支付宝登陆授权环节失败")
                    Logger.e("Login ali fail , code:" + code + ", msg:" + errMsg)
                    applyStrategyAfterResult(isRecommend, 2)
                }
            })
        }
    }

    /**
     * "sms_verification_code" requests an SMS code before opening the code page.
     * "voice_verification_code" opens the voice page directly. A null info, a null type or any
     * other value does nothing.
     */
    private fun routeVerificationCode(info: LoginInfo?) {
        if (info == null) {
            return
        }
        val verifyType = info.verifyType ?: return
        if (verifyType == "sms_verification_code") {
            sendCaptcha(info.mobile)
        } else if (verifyType == "voice_verification_code") {
            goToVoiceCode(info.mobile)
        }
    }

    /**
     * The response is handled on the main thread and disposed with the presenter. The code page
     * opens only when data.isOk. Failures other than 115 go to the presenter's shared onFailed
     * handler.
     */
    private fun sendCaptcha(mobile: String) {
        AuthServiceLocator.createService(LoginApi::class.java)
            .sendCaptcha(CaptchaAction(null, mobile, "1"))
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(autoDispose())
            .subscribe(object : ResponseSubscriber<CaptchaInfo>(this@LoginPresenter) {
                override fun onApiSuccess(data: CaptchaInfo) {
                    super.onApiSuccess(data)
                    LogUtils.logWarning("Login ali sendCodeV2 success , mobile:" + mobile)
                    if (data.isOk) {
                        goToVerificationCode(mobile)
                    }
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    LogUtils.logWarning("Login ali sendCodeV2 fail , code:" + code + ",mobile:" + mobile)
                    // 115: fall back to the voice code page
                    if (code != 115) {
                        this@LoginPresenter.onFailed(code, msg)
                    } else {
                        goToVoiceCode(mobile)
                    }
                }
            })
    }

    /**
     * Starts the code page, then finishes the login view so it does not stay under the code page.
     */
    private fun goToVerificationCode(phone: String) {
        VerificationCodeActivity.start(context, phone, 6)
        loginView.finish()
    }

    private fun goToVoiceCode(mobile: String) {
        VoiceCodeActivity.start(context, mobile, 6)
        loginView.finish()
    }

    /**
     * The callback ignores failure and completion and never reports itself destroyed. A failed
     * logout therefore does not stop the login page from setting up.
     */
    private fun initLogoutPresenter() {
        val logoutPresenter: LoginFlow = LoginNavigator(context, object : LoginFlow.Callback {
            override fun isDestroy(): Boolean {
                return false
            }

            override fun onFailed(errCode: Int, msg: String) {
            }

            override fun onLogoutFinish() {
            }
        })
        logoutPresenter.logout()
    }

    /**
     * The click is reported under the one-key page label when the current strategy is QUICK, and
     * under the plain login page label otherwise, including when no strategy is set.
     */
    private fun reportAliLoginClick() {
        val currentStrategy = strategyManager.getCurrentStrategy()
        UbtUtil.addPlatformClickBtn(
            if (currentStrategy != null && currentStrategy.getStrategy() == LoginStrategy.QUICK) "APP_一键登录页" else "APP_登录页",
            "APP_登录_支付宝快登",
            null
        )
    }

    /**
     * Returns null when the selected strategy has no fragment class; attachFragment then receives
     * null.
     */
    private fun getStrategyFragment(): Fragment? {
        val fragmentClass = strategyManager.getFragmentClass() ?: return null
        return loginView.createFragment(fragmentClass)
    }

    /**
     * The cancel notice is skipped when no AccountService is registered. The home route runs only
     * for token-invalid launches.
     */
    override fun onCancelLogin() {
        ServiceRouter.getService(AccountService::class.java)?.notifyLoginCancel()
        navigateHomeIfInvalid()
    }

    /**
     * The extras are stored in fields before any choice, because switchStrategy reads them later.
     * Order: external auth if config and app version allow it. Otherwise, with NOT_RECOMMEND: ALI,
     * then DEFAULT, then NORMAL. Any other recommend value gives PREFERENCE. Example: no external
     * auth, NOT_RECOMMEND, Alipay missing, a platform type, isOpenQuickLogin true and a saved
     * phone give DEFAULT.
     */
    override fun handleIntent(intent: Intent) {
        var isAlipayInstalled = false
        // Any exception from the install check counts as Alipay not installed.
        try {
            isAlipayInstalled = LoginEnvironmentUtils.isAlipayInstalled(context)
        } catch (e: Exception) {
        }
        val config = UserModuleConfigHolder.getConfig()
        val platformType = MobTechAuthUtil.getPlatformType(context)
        val quickLoginPhone = SharedPrefsHelper.getInstance(context, "sp_user_login_quick_login")
            .getStringOrNull("user_login_quick_login_phone")
        openQuickLogin = intent.getBooleanExtra("isOpenQuickLogin", false)
        fromTokenInvalid = intent.getBooleanExtra("isFromTokenInValid", false)
        val extendValue = intent.getStringExtra("extendValue") ?: ""
        LoginExtendProvider.setExtendValue(extendValue)
        skipLoginStrategy = intent.getIntExtra("skipLoginStrategy", -1)
        // Saves the token-invalid flag so it can be read outside this presenter.
        SharedPrefsHelper.getInstance(context, "sp_user_login")
            .putBoolean("user_login_is_from_token_invalid", fromTokenInvalid)
        val appInfo = LoginEnvironmentUtils.getEasyBikeAppInfo(context)
        val bundle = Bundle()
        val strategy: LoginStrategy
        // external auth needs at least this app version
        if (config?.useExternalLogin == true && appInfo.installed && appInfo.versionCode != null
            && appInfo.versionCode!! >= 1069815L
        ) {
            applyLoginStrategy(LoginStrategy.EXTERNAL_AUTH)
            strategy = LoginStrategy.EXTERNAL_AUTH
        } else if (UserLoginGreyUtils.getLoginRecommend(context) == UserLoginGreyUtils.LoginRecommend.NOT_RECOMMEND) {
            if (isAlipayInstalled && config?.useAliPayLogin == true
                && UserLoginGreyUtils.isLoginGreyVersion(context) && skipLoginStrategy != LoginStrategy.ALI.ordinal
            ) {
                // isQuickLogin is true only when ALI is the first choice here. switchStrategy
                // passes false when it reaches ALI later.
                bundle.putBoolean("isQuickLogin", true)
                applyLoginStrategy(LoginStrategy.ALI)
                strategy = LoginStrategy.ALI
            } else if (platformType != null && openQuickLogin && !TextUtils.isEmpty(quickLoginPhone)
                && skipLoginStrategy != LoginStrategy.QUICK.ordinal
            ) {
                applyLoginStrategy(LoginStrategy.DEFAULT)
                strategy = LoginStrategy.DEFAULT
            } else {
                applyLoginStrategy(LoginStrategy.NORMAL)
                strategy = LoginStrategy.NORMAL
            }
        } else {
            applyLoginStrategy(LoginStrategy.PREFERENCE)
            strategy = LoginStrategy.PREFERENCE
        }
        // The chosen path string is recorded and event params are uploaded even when the manager
        // has no current strategy.
        ThirdPartyAuthConfig.putPathString("loginStrategy:" + strategy)
        val currentStrategy = strategyManager.getCurrentStrategy()
        if (currentStrategy != null) {
            bundle.putBoolean("isFromTokenInValid", fromTokenInvalid)
            // The first page never shows a back icon.
            bundle.putBoolean("isBackIconVisible", false)
            currentStrategy.openPage(bundle)
        }
        ThirdPartyAuthConfig.uploadEventParams()
    }

    /**
     * Only QUICK is resolved again; other strategies apply as given. QUICK stays QUICK with
     * openQuickLogin, a saved phone and no skip. Otherwise ALI_RECOMMEND gives ALI if Alipay is
     * installed, config is null or allows it, and ALI is not skipped; else NORMAL.
     * WECHAT_RECOMMEND with WeChat not disabled gives WE_CHAT. Anything else gives NORMAL. Unlike
     * handleIntent, no one-key platform type is checked here.
     */
    override fun switchStrategy(curLoginStrategy: LoginStrategy) {
        var loginStrategy = curLoginStrategy
        var isAlipayInstalled = false
        try {
            isAlipayInstalled = LoginEnvironmentUtils.isAlipayInstalled(context)
        } catch (e: Exception) {
        }
        val config = UserModuleConfigHolder.getConfig()
        val quickLoginPhone = SharedPrefsHelper.getInstance(context, "sp_user_login_quick_login")
            .getStringOrNull("user_login_quick_login_phone")
        if (loginStrategy == LoginStrategy.QUICK) {
            if (openQuickLogin && !TextUtils.isEmpty(quickLoginPhone) && skipLoginStrategy != LoginStrategy.QUICK.ordinal) {
                loginStrategy = LoginStrategy.QUICK
            } else if (UserLoginGreyUtils.getLoginRecommend(context) == UserLoginGreyUtils.LoginRecommend.ALI_RECOMMEND) {
                if (isAlipayInstalled && config?.useAliPayLogin != false && skipLoginStrategy != LoginStrategy.ALI.ordinal) {
                    loginStrategy = LoginStrategy.ALI
                } else {
                    loginStrategy = LoginStrategy.NORMAL
                }
            } else if (UserLoginGreyUtils.getLoginRecommend(context) == UserLoginGreyUtils.LoginRecommend.WECHAT_RECOMMEND
                && config?.useWeChatLogin != false
            ) {
                loginStrategy = LoginStrategy.WE_CHAT
            } else {
                loginStrategy = LoginStrategy.NORMAL
            }
        }
        applyLoginStrategy(loginStrategy)
        val currentStrategy = strategyManager.getCurrentStrategy()
        if (currentStrategy != null) {
            val bundle = Bundle()
            bundle.putBoolean("isFromTokenInValid", fromTokenInvalid)
            // Only NORMAL pages show a back icon. ALI pages opened through this method get
            // isQuickLogin false.
            if (loginStrategy == LoginStrategy.NORMAL) {
                bundle.putBoolean("isBackIconVisible", true)
            }
            if (loginStrategy == LoginStrategy.ALI) {
                bundle.putBoolean("isQuickLogin", false)
            }
            currentStrategy.openPage(bundle)
        }
    }

    /**
     * Sends the parsed access code even when parsing returned null. Success logs in with type 7.
     * An API failure shows a message and passes type 7, which moves EXTERNAL_AUTH to PREFERENCE.
     */
    override fun loginWithAuthUri(fullUriString: String?) {
        loginView.showLoading()
        coroutine.launch {
            val loginApi = PlatformServiceLocator.createService(LoginApi::class.java)
            val action = ThirdAuthLoginAction().apply {
                accessCode = parseEncryptedUserInfo(fullUriString)
            }
            val response = loginApi.thirdAuthLogin(action).awaitHiResponse()
            loginView.hideLoading()
            if (response.isSuccess) {
                loginAction.login(7, response.data)
            } else if (response.isApiFailed) {
                loginView.showMessage(getString(R.string.login_quick_login_fail))
                applyStrategyAfterResult(null, 7)
            }
        }
    }

    /**
     * isAlEasyLogin is used as isRecommend on every later Alipay step. The click event, begin time
     * and click report run after the auth-info response, whether it succeeded or failed. The
     * stored begin time is therefore taken after that request.
     */
    override fun loginAlipayEasy(isAlEasyLogin: Boolean) {
        UserLoginUbt.initLoginTag()
        loginView.showLoading()
        coroutine.launch {
            val response = PlatformServiceLocator.createService(LoginApi::class.java)
                .getAuthInfo(AuthAction())
                .awaitHiResponse()
            loginView.hideLoading()
            if (response.isSuccess) {
                startAliPayAuth(response.data, isAlEasyLogin)
            } else if (response.isApiFailed) {
                LoginUtils.report(context, response.code, response.msg, 1, "支付宝登陆授权环节失败")
                applyStrategyAfterResult(isAlEasyLogin, 2)
            }
            UbtUtil.addPlatformCustomEvent("click_alipay_login", null)
            SharedPrefsHelper.getInstance(context, "sp_user_login_action_begin_time_config")
                .putString2("user_login_action_begin_time", LoginUtils.formatTimestamp(Date()))
            reportAliLoginClick()
        }
    }

    /**
     * Select must come first, because getStrategyFragment reads the fragment class of the strategy
     * just selected.
     */
    fun applyLoginStrategy(loginStrategy: LoginStrategy) {
        strategyManager.selectStrategy(loginStrategy)
        strategyManager.attachFragment(getStrategyFragment())
    }

    /**
     * Fetches auth info, then starts WeChat authorization. On an API failure the message and the
     * WE_CHAT to NORMAL fallback run only while the LoginActivity is alive. A null context skips
     * both.
     */
    override fun loginWeChatEasy(isWeChatEasyLogin: Boolean) {
        UserLoginUbt.initLoginTag()
        loginView.showLoading()
        coroutine.launch {
            val response = PlatformServiceLocator.createService(LoginApi::class.java)
                .getAuthInfo(AuthAction())
                .awaitHiResponse()
            loginView.hideLoading()
            if (response.isSuccess) {
                startWeChatAuth(response.data, isWeChatEasyLogin)
            } else if (response.isApiFailed) {
                val currentContext = context
                if (currentContext != null) {
                    val activity = currentContext as LoginActivity
                    if (!activity.isDestroyed && !activity.isFinishing) {
                        loginView.showMessage(context.getString(R.string.we_chat_login_failure))
                        applyStrategyAfterResult(null, 4)
                    }
                }
            }
        }
    }

    fun navigateHomeIfInvalid() {
        if (fromTokenInvalid) {
            ServiceRouter.route(context, "/app/home").go()
        }
    }

    /**
     * When the external app is missing, its configured openUrl is opened, or a message is shown if
     * none is set. The app is handed off only when it is installed, its version is at least
     * 1069815, and all six config values are non-empty. Missing values, a failed start or an
     * unknown version show a message and fall back with type 7, unless isEasyLogin.
     */
    override fun launchExternalAuth(isEasyLogin: Boolean) {
        val appInfo = LoginEnvironmentUtils.getEasyBikeAppInfo(context)
        val moduleConfig = UserModuleConfigHolder.getConfig()
        // Type 7 matches loginWithAuthUri, so a failure here falls back the same way:
        // EXTERNAL_AUTH moves to PREFERENCE.
        val failureLoginType = 7
        if (!appInfo.installed) {
            if (TextUtils.isEmpty(moduleConfig?.openUrl)) {
                loginView.showMessage(getString(R.string.login_quick_login_fail))
                if (!isEasyLogin) {
                    applyStrategyAfterResult(null, failureLoginType)
                }
                return
            }
            IntentNavigator.from(context).url(moduleConfig?.openUrl).start()
            return
        }
        if (appInfo.versionCode != null) {
            if (appInfo.versionCode!! >= 1069815L) {
                val helloThirdAuthUrl = moduleConfig?.helloThirdAuthUrl
                val platform = moduleConfig?.platform
                val callbackUrl = moduleConfig?.callbackUrl
                val systemCode = moduleConfig?.systemCode
                val source = moduleConfig?.source
                val openUrl = moduleConfig?.openUrl
                if (!platform.isNullOrEmpty() && !callbackUrl.isNullOrEmpty() && !systemCode.isNullOrEmpty()
                    && !source.isNullOrEmpty() && !openUrl.isNullOrEmpty() && !helloThirdAuthUrl.isNullOrEmpty()
                ) {
                    // Each config value becomes a query parameter on helloThirdAuthUrl;
                    // Uri.Builder encodes them.
                    val uri = Uri.parse(helloThirdAuthUrl).buildUpon()
                        .appendQueryParameter("platform", platform)
                        .appendQueryParameter("callbackUrl", callbackUrl)
                        .appendQueryParameter("systemCode", systemCode)
                        .appendQueryParameter("source", source)
                        .appendQueryParameter("openUrl", openUrl)
                        .build()
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    // NEW_TASK lets startActivity work when the presenter's context is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    try {
                        context.startActivity(intent)
                        return
                    } catch (e: Exception) {
                        e.printStackTrace()
                        loginView.showMessage(getString(R.string.login_quick_login_fail))
                        if (!isEasyLogin) {
                            applyStrategyAfterResult(null, failureLoginType)
                        }
                        return
                    }
                }
                loginView.showMessage(getString(R.string.login_quick_login_fail))
                if (!isEasyLogin) {
                    applyStrategyAfterResult(null, failureLoginType)
                }
                return
            }
            // A version below the threshold only asks the user to upgrade; the strategy stays
            // unchanged, even when isEasyLogin is false.
            loginView.showMessage("当前Acme App版本过低，请先升级！")
            return
        }
        // Reached when the app is installed but its version code is null.
        loginView.showMessage(getString(R.string.login_quick_login_fail))
        if (isEasyLogin) {
            return
        }
        applyStrategyAfterResult(null, failureLoginType)
    }
}
