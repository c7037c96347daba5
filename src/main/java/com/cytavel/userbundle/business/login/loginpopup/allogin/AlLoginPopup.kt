/*
 * Shows a half-screen popup that logs the user in with Alipay or hands off to the full-screen
 * login screen. An Alipay click first passes the agreement check. startAliLogin then fetches auth
 * info from LoginApi in a coroutine, handleAuthInfo gives it to the Alipay SDK, and
 * loginWithAuthCode trades the returned code for LoginInfo through AllLoginPresenter.
 * handleLoginInfo completes login through LoginPresenter. Failures routed through showAuthFailure,
 * and the other-login link, end in dismissWithAliStrategy, which reopens login with the Alipay
 * strategy marked to skip. The request job and a non-cancelable loading dialog are shared across
 * these steps, and dismiss cancels the job.
 */
package com.cytavel.userbundle.business.login.loginpopup.allogin

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.alipayauth.base.AliPayPlatform
import com.cytavel.alipayauth.model.entity.AliAuthResultModel
import com.cytavel.alipayauth.model.entity.AliPayAuthInfo
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import com.cytavel.bundlelibrary.util.SystemInfoUtil
import com.cytavel.atlas.utils.ClickThrottle
import com.cytavel.hellobikeatlas.R
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.user.service.services.login.model.LoginParams
import com.cytavel.userbundle.service.PlatformServiceLocator
import com.cytavel.userbundle.business.login.allogin.controler.AllLoginContract
import com.cytavel.userbundle.business.login.allogin.controler.AllLoginPresenter
import com.cytavel.userbundle.business.login.api.LoginApi
import com.cytavel.userbundle.business.login.loginpopup.LoginPopupEntry
import com.cytavel.userbundle.business.login.loginpopup.tracking.LoginPopupTracker
import com.cytavel.userbundle.business.login.model.api.AuthAction
import com.cytavel.userbundle.business.login.model.api.LoginAuthAction
import com.cytavel.userbundle.business.login.model.entity.AuthInfo
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.presenter2.LoginPresenter
import com.cytavel.userbundle.business.login.utils.ClickDebouncer
import com.cytavel.userbundle.business.login.utils.LoginEnvironmentUtils
import com.cytavel.userbundle.business.login.utils.LoginProtocolHelper
import com.cytavel.userbundle.business.login.view.CantCancelLoadingDialogHelper
import com.cytavel.userbundle.ubt.UserLoginUbt
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import razerdp.basepopup.BasePopupWindow

/**
 * 半屏登录Popup
 * 支持支付宝、其他登陆方式
 */
class AlLoginPopup(val activity: Activity, private val loginParams: LoginParams?) : BasePopupWindow(activity), View.OnClickListener,
    LoginOrOutReceiver.LoginStatusListener {
    // 协作者
    private val coroutineScope = JobCoroutineScope()
    private val iLoginCheck: LoginPresenter by lazy { LoginPresenter(activity, null) }
    private val alLoginImpl: AllLoginPresenter by lazy { AllLoginPresenter(context, null) }
    private val loginOrOutReceiver: LoginOrOutReceiver by lazy { LoginOrOutReceiver() }
    /**
     * Created once per popup on first use, and reused for every show and hide around the auth
     * request and the login.
     */
    private val loadingCantCancelDialog: HMUILoadingDialog by lazy {
        CantCancelLoadingDialogHelper.getLoadingDialog(activity)
    }
    // 点击过滤
    private val clickFilter = ClickThrottle()

    // 数据
    private var protocolChecked = false // 用户协议是否勾选

    // 视图
    private var contentLayout: RelativeLayout? = null
    private var otherLoginView: TextView? = null
    private var protocolCheckBox: ImageView? = null
    private var closeButton: ImageView? = null
    private var alipayButton: LinearLayout? = null
    private var protocolDialog: EasyBikeDialog? = null
    /**
     * Holds the auth-info request so dismiss can cancel it. Each startAliLogin call replaces it.
     */
    private var authJob: Job? = null

    /**
     * Whenever LoginPresenter reports a page jump, this popup is dismissed.
     */
    init {
        iLoginCheck.setJumpPageListener(object : LoginPresenter.JumpPageListener {
            override fun onJumpPage() {
                dismiss()
            }
        })
    }

    override fun onCreateContentView(): View {
        val createPopupById = createPopupById(R.layout.popup_user_login_al)
        return createPopupById
    }

    /**
     * Slides the content up over 200 ms, from one parent height below its final spot to its place.
     */
    override fun onCreateShowAnimation(): Animation {
        val showAnimation = TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,
            0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f,
            TranslateAnimation.RELATIVE_TO_PARENT, 1f , TranslateAnimation.RELATIVE_TO_PARENT, 0f)
        showAnimation.duration = 200
        return showAnimation
    }

    /**
     * Reverses the show animation: the content moves down by one parent height in 200 ms.
     */
    override fun onCreateDismissAnimation(dismissWidth: Int, dismissHeight: Int): Animation? {
        val dismissAnimation = TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,
            0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f,
            TranslateAnimation.RELATIVE_TO_PARENT, 0f , TranslateAnimation.RELATIVE_TO_PARENT, 1f)
        dismissAnimation.duration = 200
        return dismissAnimation
    }

    /**
     * A login broadcast closes the popup. Logout takes no action here.
     */
    override fun onLoginSuccess() {
        dismiss()
    }

    override fun onLogoutSuccess() {

    }

    /**
     * Hands the order string from LoginApi to the Alipay SDK. Null info or an empty infoStr ends
     * silently and leaves the popup open. A missing ALIPAY platform falls back to full-screen
     * login through showAuthFailure.
     */
    private fun handleAuthInfo(authInfo: AuthInfo?) {
        if (authInfo == null || TextUtils.isEmpty(authInfo.infoStr)) {
            return
        }
        val aliPayAuthInfo = AliPayAuthInfo()
        aliPayAuthInfo.orderInfo = authInfo.infoStr
        val platform = HelloThirdPartyAuth.getTargetPlatform("ALIPAY") as AliPayPlatform?
        if (platform == null) {
            showAuthFailure(activity.getString(com.cytavel.rentcar.R.string.ali_login_platform_null))
            return
        }
        // On success, the result's authCode, which may be null, goes to loginWithAuthCode. On SDK
        // failure, its message is shown and login falls back to full screen.
        platform.startAuth(context, aliPayAuthInfo, object : AuthListener{
            override fun onSuccess(model: Any?) {
                onAuthResult(model as AliAuthResultModel?)
            }

            override fun onFailed(code: String, errMsg: String) {
                showAuthFailure(errMsg)
            }

            fun onAuthResult(result: AliAuthResultModel?) {
                loginWithAuthCode(result?.authCode)
            }
        })
    }

    /**
     * Closes the popup before LoginPresenter.login receives the info, then hides the loading
     * dialog. The success toast shows only while the activity is alive.
     */
    private fun handleLoginInfo(loginInfo: LoginInfo?) {
        dismiss()
        iLoginCheck.login(2, loginInfo)
        CantCancelLoadingDialogHelper.hideLoading(activity, loadingCantCancelDialog)
        if (LoginEnvironmentUtils.isActivityAlive(activity)) {
            HMUIToast.toastSuccess(activity, "登录成功")
        }
    }

    /**
     * Null counts as false. True forces the unchecked state, and false flips the state. With
     * protocolChecked false, the icon becomes checked and the flag becomes true; a second call
     * reverts both.
     */
    private fun toggleProtocolCheck(isFromProtocolText: Boolean?) {
        val fromProtocolText = isFromProtocolText ?: false
        var checked: Boolean
        if (fromProtocolText) {
            protocolCheckBox?.setImageResource(com.cytavel.rentcar.R.drawable.user_icon_protocol_uncheck_new)
            checked = false
        } else {
            val iconRes = if (!protocolChecked) com.cytavel.rentcar.R.drawable.user_icon_protocol_check_new
            else com.cytavel.rentcar.R.drawable.user_icon_protocol_uncheck_new
            protocolCheckBox?.setImageResource(iconRes)
            checked = !protocolChecked
        }
        protocolChecked = checked
    }

    /**
     * Builds the auth action from the Alipay code and the system info, then lets AllLoginPresenter
     * log in. Only a response that carries data reaches handleLoginInfo.
     */
    private fun loginWithAuthCode(authCode: String?) {
        val loginAuthAction = LoginAuthAction(authCode, SystemInfoUtil.getSystemInfo(activity), "")
        loginAuthAction.loginSourceType = "loginSourceType"
        alLoginImpl.loginWithAction(loginAuthAction, object : AllLoginContract.AllLoginCallback {
            override fun succeed(result: HiResponse<LoginInfo?>?) {
                if (result != null && result.getData() != null) {
                    handleLoginInfo(result.getData())
                }
            }

            // A failure without a code returns silently and leaves the popup open. Otherwise its
            // message is shown and login falls back to full screen.
            override fun failure(data: HiResponse<LoginInfo?>?) {
                if (data?.code == null) {
                    return
                }
                showAuthFailure(data.msg)
            }

            override fun ubtBeforeLogin() {
                UserLoginUbt.userModuleExpose(context, UserLoginUbt.loginGuid, "half_screen_al")
            }

            override fun ubtAfterLogin(result: HiResponse<LoginInfo?>?) {
                // With a null result, the safe calls plus toString produce the string "null" for
                // both success and code.
                UserLoginUbt.userResultExpose(context, UserLoginUbt.loginGuid, "half_screen_al",
                    result?.isSuccess().toString(), result?.code.toString(), result?.msg, null, null, null,
                    null, UserLoginUbt.getLoginDuration())
            }

        })
    }

    /**
     * The toast depends on the activity and the message. The fallback to full-screen login happens
     * on every call, even with an empty message.
     */
    private fun showAuthFailure(msg: String?) {
        if (LoginEnvironmentUtils.isActivityAlive(activity) && !TextUtils.isEmpty(msg)) {
            HMUIToast.toastFail(activity, msg)
        }
        dismissWithAliStrategy()
    }

    /**
     * Does nothing when the activity is gone. Without agreement, it shows the agreement dialog,
     * which is built once and reused. Agreeing checks the box and proceeds, because
     * toggleProtocolCheck(false) flips the unchecked state to checked.
     */
    private fun checkAlLoginProtocolStatus() {
        if (!LoginEnvironmentUtils.isActivityAlive(activity)) {
            return
        }
        if (!protocolChecked) {
            if (protocolDialog == null) {
                val protocolText = LoginProtocolHelper.buildProtocolText(activity)
                val contentView = LoginProtocolHelper.createContentView(activity, protocolText)
                // 同意协议后勾选并继续支付宝登录
                protocolDialog = LoginProtocolHelper.
                createAgreementDialog(context, contentView, {
                    toggleProtocolCheck(false)
                    startAliLogin()
                })
            }
            if (protocolDialog != null) {
                val d = protocolDialog!!
                // Avoids a second show when clicks arrive while the dialog is already visible.
                if (!d.isShowing) d.show()
            }
        } else {
            startAliLogin()
        }
    }

    /**
     * Shows the non-cancelable loading dialog, then awaits auth info on the coroutine scope. The
     * loading dialog is hidden as soon as the response arrives. Success goes on to handleAuthInfo,
     * and an API failure falls back with its message; any other outcome only hides the loading
     * dialog.
     */
    private fun startAliLogin() {
        CantCancelLoadingDialogHelper.showLoading(activity, loadingCantCancelDialog)
        authJob = coroutineScope.launch({
            val awaitHiResponse = PlatformServiceLocator
                .createService(LoginApi::class.java)
                .getAuthInfo(AuthAction())
                .awaitHiResponse()
            CantCancelLoadingDialogHelper.hideLoading(activity, loadingCantCancelDialog)
            if (awaitHiResponse.isSuccess) {
                handleAuthInfo(awaitHiResponse.data)
            } else if (awaitHiResponse.isApiFailed) {
                showAuthFailure(awaitHiResponse.msg)
            }
        })
    }

    /**
     * A click must pass both the double-tap throttle and the fast-click debouncer. A tap on the
     * content area toggles the agreement checkbox.
     */
    override fun onClick(v: View?) {
        if (!clickFilter.isNotDoubleTap()) {
            return
        }
        if (ClickDebouncer.isFastClick()) {
            return
        }
        if (v == alipayButton) {
            onAlipayClick()
        } else if (v == contentLayout) {
            toggleProtocolCheck(false)
        } else if (v == closeButton) {
            dismiss()
        } else if (v == otherLoginView) {
            onOtherLoginClick()
        }
    }

    /**
     * After the popup closes, cancels any pending auth request and unregisters the login receiver.
     * It then records the page leave with the biz and ad unit from the params.
     */
    override fun dismiss() {
        super.dismiss()
        authJob?.cancel()
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(loginOrOutReceiver)
        LoginPopupTracker.trackPageViewOut(activity, "half_screen_al", loginParams?.biz, loginParams?.adUnitId)
    }

    private fun onOtherLoginClick() {
        dismissWithAliStrategy()
        LoginPopupTracker.trackAlipayClick(activity,
            pageId = "usr_Half_screen_login",
            elementId = "usr_other_login_type",
            source = "half_screen_al")
    }

    /**
     * The order is fixed: the popup closes, the params are marked to skip the Alipay strategy by
     * its ordinal, and LoginPopupEntry forwards that value to the full-screen LoginActivity. With
     * null params nothing is marked, and a plain login screen opens.
     */
    private fun dismissWithAliStrategy() {
        dismiss()
        loginParams?.apply {
            skipLoginStrategy = LoginStrategy.ALI.ordinal
        }
        LoginPopupEntry.start(activity, loginParams)
    }

    /**
     * The click is tracked whether the login starts or the agreement dialog appears.
     */
    private fun onAlipayClick() {
        checkAlLoginProtocolStatus()
        LoginPopupTracker.trackAlipayClick(activity,
            pageId = "usr_Half_screen_login",
            elementId = "usr_click_alipay",
            source = "half_screen_al")
    }

}
