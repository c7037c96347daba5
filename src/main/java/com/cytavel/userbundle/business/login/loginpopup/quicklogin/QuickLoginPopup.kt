/*
 * A bottom popup that runs one-tap carrier login. Once the protocol is accepted, a third-party
 * QuickLoginPlatform returns a token. requestQuickLogin packs that token into a QuickLoginRequest
 * and sends it to LoginApi inside coroutineScope. A successful result goes to onLoginSucceeded,
 * which dismisses the popup and hands LoginInfo to LoginPresenter. API error codes go through
 * handleLoginResult to identity verification, the account-exception dialog or a fallback. Most
 * failures end in skipQuickLogin, which closes the popup and opens the regular login page. The
 * shared loadingDialog is shown before the SDK call and hidden on the success, failure and
 * fallback paths.
 */
package com.cytavel.userbundle.business.login.loginpopup.quicklogin

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.atlas.utils.ClickThrottle
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import com.cytavel.bundlelibrary.util.ClientIdUtil
import com.cytavel.mapbundle.LocationManager2
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.rentcar.R
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.user.service.services.login.model.LoginParams
import com.cytavel.userbundle.business.account.verify.AccountVerifier
import com.cytavel.userbundle.business.login.accountexception.dialog.AccountExceptionDialogFragment
import com.cytavel.userbundle.business.login.accountexception.dialog.AccountExceptionPresenter
import com.cytavel.userbundle.business.login.api.LoginApi
import com.cytavel.userbundle.business.login.listener.LoginListener
import com.cytavel.userbundle.business.login.loginpopup.LoginPopupEntry
import com.cytavel.userbundle.business.login.loginpopup.tracking.LoginPopupTracker
import com.cytavel.userbundle.business.login.model.api.QuickLoginRequest
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.presenter2.LoginPresenter
import com.cytavel.userbundle.business.login.utils.ClickDebouncer
import com.cytavel.userbundle.business.login.utils.LoginEnvironmentUtils
import com.cytavel.userbundle.business.login.utils.LoginProtocolHelper
import com.cytavel.userbundle.business.login.view.CantCancelLoadingDialogHelper
import com.cytavel.userbundle.login.LoginUtils
import com.cytavel.userbundle.service.PlatformServiceLocator
import com.cytavel.userbundle.ubt.UserLoginUbt
import kotlinx.coroutines.launch
import org.json.JSONObject
import razerdp.basepopup.BasePopupWindow

/**
 * 秒验/一键登录弹窗（QuickLoginPopup）
 */
class QuickLoginPopup(val activity: Activity, val loginParams: LoginParams?) :
    BasePopupWindow(activity), View.OnClickListener, LoginOrOutReceiver.LoginStatusListener {

    private var quickLoginView: TextView? = null
    private var otherLoginView: TextView? = null
    private var protocolImage: ImageView? = null
    private var protocolLayout: RelativeLayout? = null
    /**
     * Mirrors the checkbox icon. When it is true, a quick-login click starts auth directly;
     * otherwise the agreement dialog is shown first.
     */
    private var protocolChecked = false
    /**
     * Built once, on the first click made while the protocol is unchecked, and reused on later
     * clicks.
     */
    private var protocolDialog: EasyBikeDialog? = null
    private var closeView: ImageView? = null
    private var accountExceptionDialog: AccountExceptionPresenter? = null
    /**
     * Works together with ClickDebouncer in onClick: both checks must pass before a click is
     * dispatched.
     */
    private val clickGuard = ClickThrottle()
    /**
     * Its finish listener, set in init, dismisses this popup. onLoginSucceeded passes the
     * LoginInfo to it.
     */
    private val loginCheck: LoginPresenter by lazy { LoginPresenter(activity, null) }
    /**
     * Shared by the login request, the verification request and AccountExceptionPresenter.
     */
    private val coroutineScope = JobCoroutineScope()
    private val accountExceptionDialogFragment: AccountExceptionDialogFragment by lazy {
        AccountExceptionDialogFragment()
    }
    private val loginOrOutReceiver: LoginOrOutReceiver by lazy { LoginOrOutReceiver() }
    private val loadingDialog: HMUILoadingDialog by lazy {
        CantCancelLoadingDialogHelper.getLoadingDialog(activity)
    }

    /**
     * The constructor requires activity to be a BaseActivity; any other Activity makes this cast
     * throw ClassCastException.
     */
    init {
        accountExceptionDialog = AccountExceptionPresenter(
                accountExceptionDialogFragment,
                activity as BaseActivity,
                coroutineScope,
                3
        ).apply {
            // A login completed through the account-exception dialog takes the same path as a
            // direct success. Its failures only toast, and only while the activity is alive.
            setJumpPageListener(object : LoginListener {
                override fun onLoginSuccess(loginInfo: LoginInfo) {
                    onLoginSucceeded(loginInfo)
                }

                override fun onLoginFail(code: Int, errMsg: String) {
                    if (LoginEnvironmentUtils.instance.isActivityAlive(activity)) {
                        HMUIToast.toastFail(activity, errMsg)
                    }
                }
            })
        }
        loginCheck.setOnFinishListener { dismiss() }
    }


    /**
     * A login reported by the receiver closes the popup. A logout needs no action here.
     */
    override fun onLoginSuccess() {
        dismiss()
    }

    override fun onLogoutSuccess() {
    }

    /**
     * Both throttles must pass. protocolLayout toggles the checkbox; passing false means toggle
     * rather than reset. Views not listed here are ignored.
     */
    override fun onClick(v: View?) {
        if (!clickGuard.isNotDoubleTap) return
        if (ClickDebouncer.instance.isFastClick()) return
        when (v) {
            quickLoginView -> onQuickLoginClick()
            protocolLayout -> updateProtocolCheck(false)
            closeView -> dismiss()
            otherLoginView -> onOtherLoginClick()
        }
    }

    /**
     * 处理秒验登录成功结果
     */
    private fun onLoginSucceeded(info: LoginInfo) {
        // Dismisses first, then lets LoginPresenter finish the login, then hides loading. The
        // success toast appears only if the activity is still alive.
        dismiss()
        loginCheck.login(3, info)
        CantCancelLoadingDialogHelper.hideLoading(activity, loadingDialog)
        if (LoginEnvironmentUtils.instance.isActivityAlive(activity)) {
            HMUIToast.toastSuccess(activity, "登录成功")
        }
    }

    /**
     * 处理登录错误码分支（异常登录、账号校验等）
     */
    private fun handleLoginResult(result: LoginInfo?, code: Int, msg: String?, phoneNum: String, token: String, platformType: String) {
        // Loading is hidden before branching. Code 6005 starts identity verification with authUrl
        // and authToken. Code 6001 opens the account-exception dialog with mobile and verifyCode.
        // Code 99 does nothing more, so the popup stays open. Any other code falls back through
        // showLoginError.
        CantCancelLoadingDialogHelper.hideLoading(activity, loadingDialog)
        when (code) {
            6005 -> verifyQuickLogin(result?.authUrl, result?.authToken, phoneNum, token, platformType)
            99, 6001 -> {
                if (code == 6001) {
                    accountExceptionDialog?.attach(result?.mobile, result?.verifyCode)
                }
            }
            else -> {
                showLoginError(msg)
            }
        }
    }

    /**
     * 更新协议勾选状态
     */
    private fun updateProtocolCheck(needReset: Boolean? = false) {
        // With needReset true, the checkbox is forced to unchecked. Otherwise it toggles: an
        // unchecked box gets the check icon and protocolChecked becomes true.
        if (needReset == true) {
            protocolImage?.setImageResource(R.drawable.user_icon_protocol_uncheck_new)
            protocolChecked = false
            return
        }
        if (!protocolChecked) {
            protocolImage?.setImageResource(R.drawable.user_icon_protocol_check_new)
        } else {
            protocolImage?.setImageResource(R.drawable.user_icon_protocol_uncheck_new)
        }
        protocolChecked = !protocolChecked
    }

    /**
     * 显示登录失败提示
     */
    private fun showLoginError(msg: String?) {
        // The toast is skipped when msg is null or empty. Loading is still hidden, and the
        // fallback to the login page runs in every case.
        if (LoginEnvironmentUtils.instance.isActivityAlive(activity) && !TextUtils.isEmpty(msg)) {
            HMUIToast.toastLong(activity, msg)
        }
        CantCancelLoadingDialogHelper.hideLoading(activity, loadingDialog)
        skipQuickLogin()
    }

    /**
     * 执行秒验登录 API 调用
     */
    private fun requestQuickLogin(phoneNum: String, token: String, platformType: String, operatorType: String?) {
        UserLoginUbt.userModuleExpose(context, UserLoginUbt.loginGuid, "half_screen_quick")
        // Runs on coroutineScope. The network call is awaited and the result is handled inside the
        // same coroutine.
        coroutineScope.launch {
            val loginData = PlatformServiceLocator.getInstance().createService(LoginApi::class.java)
            val loginRequestParams = QuickLoginRequest()
            loginRequestParams.loginSourceType = "loginSourceType"
            loginRequestParams.ssid = LoginUtils.getOrCreateAppSsid(context)
            val type: String
            // A CMCC token is sent as is, with cardNumType "1". For any other platform the token
            // must be a JSON object string; its processId, token, authCode and opToken fields are
            // copied, and cardNumType is "6".
            if (platformType == "CMCC") {
                loginRequestParams.userToken = token
                type = "1"
            } else {
                val json = JSONObject(token)
                loginRequestParams.processId = json.optString("processId")
                loginRequestParams.userToken = json.optString("token")
                loginRequestParams.authCode = json.optString("authCode")
                loginRequestParams.opToken = json.optString("opToken")
                type = "6"
            }
            loginRequestParams.cardNumType = type
            // Operator codes map CM to 0, CU to 1 and CT to 2. Any other value, including null,
            // leaves mobileType unset.
            when (operatorType) {
                "CM" -> { loginRequestParams.mobileType = 0 }
                "CT" -> { loginRequestParams.mobileType = 2 }
                "CU" -> { loginRequestParams.mobileType = 1 }
                else -> {}
            }
            // Area codes and coordinates are read from LocationManager2. Latitude and longitude
            // come from the last known position and are sent as strings.
            loginRequestParams.adCode = LocationManager2.getInstance().getAdCode()
            loginRequestParams.cityCode = LocationManager2.getInstance().getCityCode()
            loginRequestParams.latitude = LocationManager2.getInstance().getLastLatLng().latitude.toString()
            loginRequestParams.longitude = LocationManager2.getInstance().getLastLatLng().longitude.toString()
            loginRequestParams.clientId = ClientIdUtil.getClientId(activity)
            val result = loginData.quickLogin(loginRequestParams).awaitHiResponse()
            // There are three outcomes. Success logs in. An API failure carries a code and goes to
            // handleLoginResult. Any other failure falls back with the message.
            if (result.isSuccess) {
                onLoginSucceeded(result.data)
            } else if (result.isApiFailed) {
                handleLoginResult(result.data, result.code, result.msg, phoneNum, token, platformType)
            } else {
                showLoginError(result.msg)
            }
            // Result tracking is sent after the outcome is handled, whatever that outcome was.
            UserLoginUbt.userResultExpose(context, UserLoginUbt.loginGuid, "half_screen_quick", result.isSuccess.toString(), result.code.toString(), result.msg, loginDuration = UserLoginUbt.getLoginDuration())
        }
    }

    /**
     * 发起账号校验流程
     */
    private fun verifyQuickLogin(url: String?, identity: String?, phoneNum: String, token: String, platformType: String) {
        // Without both a verification URL and a token, verification cannot start, so the flow
        // falls back with a generic error.
        if (url.isNullOrEmpty() || identity.isNullOrEmpty()) {
            showLoginError("一键登录失败")
            return
        }
        // On success, the identity returned by the verifier is submitted through verifyNewEntity.
        // On failure, the error and fallback run only while the activity is alive.
        AccountVerifier.verifyIdentity(activity, url, identity, phoneNum, {
            verifyNewEntity(it, phoneNum, token, platformType)
        }, {
            if (LoginEnvironmentUtils.instance.isActivityAlive(activity)) {
                showLoginError(activity.getString(R.string.user_string_account_verify_fail))
            }
        })
    }

    /**
     * 提交账号校验获取到的 Token 完成登录
     */
    private fun verifyNewEntity(identity: String?, phoneNum: String, token: String, platformType: String) {
        // Uses the same three-way split as requestQuickLogin. If this request returns code 6005
        // again, it leads back into verifyQuickLogin.
        coroutineScope.launch {
            val result = AccountVerifier.verifyLogin(identity, activity)
            if (result.isSuccess) {
                onLoginSucceeded(result.data)
            } else if (result.isApiFailed) {
                handleLoginResult(result.data, result.code, result.msg, phoneNum, token, platformType)
            } else {
                showLoginError(result.msg)
            }
        }
    }

    /**
     * 根据协议是否勾选，启动三方秒验登录流程
     */
    private fun checkProtocolStatus() {
        // Confirming the agreement dialog checks the box and then starts auth. Dismissing it
        // without confirming leaves the box unchecked.
        if (protocolChecked.not()) {
            if (protocolDialog == null) {
                val protocolText = LoginProtocolHelper.instance.buildProtocolTextWithPlatform(activity, loginParams?.platformType)
                val contentView = LoginProtocolHelper.instance.createContentView(activity, protocolText)
                protocolDialog = LoginProtocolHelper.instance.createAgreementDialog(activity, contentView, {
                    updateProtocolCheck()
                    startThirdPartyAuth()
                })
            }
            // Repeated clicks do not stack a second copy of the dialog.
            protocolDialog?.let { dialog ->
                if (!dialog.isShowing()) {
                    protocolDialog?.show()
                }
            }
        } else {
            startThirdPartyAuth()
        }
    }

    /**
     * 启动对应平台的 QuickLogin SDK 获取登录 token
     */
    private fun startThirdPartyAuth() {
        // Loading is shown before the SDK call. onFailed hides it, and so do the request paths
        // after onSuccess.
        CantCancelLoadingDialogHelper.showLoading(activity, loadingDialog, activity.getString(R.string.login_wait_info))
        val operatorType = MobTechAuthUtil.getPlatformType(context)
        // authPlatform is null when loginParams or its platformType is null, or when no target
        // platform is found. Tracking and startAuth run only when a platformType exists.
        val authPlatform = loginParams?.platformType?.let { platformType ->
            UserLoginUbt.onExchangeTokenExpose(activity)
            (HelloThirdPartyAuth.getTargetPlatform(platformType) as QuickLoginPlatform?)?.also { platform ->
                platform.startAuth(activity, object : AuthListener<String> {
                    override fun onFailed(code: String, errMsg: String) {
                        CantCancelLoadingDialogHelper.hideLoading(activity, loadingDialog)
                        showLoginError(errMsg)
                    }

                    override fun onSuccess(data: String?) {
                        // A null token from the SDK ends the flow here, and the loading dialog
                        // stays shown.
                        data?.let { requestQuickLogin(loginParams.phone, it, platformType, operatorType) }
                    }
                })
            }
        }
        // A missing platform goes through showLoginError, which hides loading and falls back to
        // the login page.
        if (authPlatform == null) {
            showLoginError("一键登录不可用")
        }
    }


    /**
     * 跳过秒验登录，降级到原有登录页
     */
    private fun skipQuickLogin() {
        // Before opening the login page, records QUICK.ordinal in skipLoginStrategy on the same
        // LoginParams object. When loginParams is null, the page is launched with null.
        dismiss()
        loginParams?.skipLoginStrategy = LoginStrategy.QUICK.ordinal
        LoginPopupEntry.launcher.showLoginPage(activity, loginParams)
    }

    /**
     * 处理一键登录点击事件
     */
    private fun onQuickLoginClick() {
        // The click is tracked after the protocol check, whether or not auth actually starts.
        checkProtocolStatus()
        LoginPopupTracker.trackAlipayClick(activity, pageId = "usr_Half_screen_login",
                elementId = "usr_one_click_binding", loginWay = "half_screen_quick")
    }

    /**
     * 处理其他登录方式点击事件
     */
    private fun onOtherLoginClick() {
        skipQuickLogin()
        LoginPopupTracker.trackAlipayClick(activity, pageId = "usr_Half_screen_login",
                elementId = "usr_other_login_type", loginWay = "half_screen_quick")
    }

    /**
     * Each call unregisters the login receiver and sends page-out and expose tracking. This
     * applies to calls from clicks, from results and from the LoginPresenter finish listener.
     */
    override fun dismiss() {
        super.dismiss()
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(loginOrOutReceiver)
        LoginPopupTracker.trackPageViewOut(activity, "half_screen_quick", loginParams?.biz, loginParams?.adUnitId)
        LoginPopupTracker.trackExpose(activity, pageId = "usr_Half_screen_login", moduleId = "usr_one_click_binding",
                contentId = "usr_one_click_binding", loginWay = "half_screen_quick")
    }

    override fun onCreateContentView(): View {
        return createPopupById(com.cytavel.hellobikeatlas.R.layout.popup_user_login_quick)
    }


    /**
     * Slides the popup down by one parent height over 200 ms. The show animation below reverses
     * this, sliding the popup up from below.
     */
    override fun onCreateDismissAnimation(width: Int, height: Int): Animation {
        val translateAnimation = TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f)
        translateAnimation.setDuration(200)
        return translateAnimation
    }

    override fun onCreateShowAnimation(): Animation {
        val translateAnimation = TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f)
        translateAnimation.setDuration(200)
        return translateAnimation
    }

}
