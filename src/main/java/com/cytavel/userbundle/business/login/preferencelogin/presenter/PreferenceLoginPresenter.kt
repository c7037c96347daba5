/*
 * Runs a preferred-account login screen. A click on a saved login type opens an agreement dialog
 * for WeChat or Alipay until the protocol box is checked, then hands control back to
 * LoginActivity. Quick login gets a token from a carrier platform through HelloThirdPartyAuth,
 * sends it in a QuickLoginRequest, and passes the server result to a LoginPresenter whose
 * jump-page listener hides the loading dialog and finishes the view. protocolChecked is shared
 * state that only toggleProtocolCheck changes, and it decides both the icon shown and whether a
 * dialog is needed. On errors the presenter shows a message and tries to switch LoginActivity to
 * the QUICK strategy.
 */
package com.cytavel.userbundle.business.login.preferencelogin.presenter

import android.content.Context
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.impl.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.util.ClientIdUtil
import com.cytavel.bundlelibrary.util.IntentNavigator
import com.cytavel.mapbundle.LocationManager2
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.rentcar.R
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigApolloAction
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.api.LoginApi
import com.cytavel.userbundle.business.login.listener.LoginCallback
import com.cytavel.userbundle.business.login.model.api.QuickLoginRequest
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.presenter2.LoginPresenter
import com.cytavel.userbundle.business.login.presenter2.LoginView
import com.cytavel.userbundle.business.login.utils.LoginProtocolHelper
import com.cytavel.userbundle.business.login.view.CantCancelLoadingDialogHelper
import com.cytavel.userbundle.environment.ServerRouteHelper
import com.cytavel.userbundle.login.LoginUtils
import com.cytavel.userbundle.login.UserModuleConfigHolder
import com.cytavel.userbundle.service.PlatformServiceLocator
import com.cytavel.userbundle.ubt.UserLoginUbt
import kotlinx.coroutines.launch
import org.json.JSONObject

class PreferenceLoginPresenter(context: Context, view: PreferenceLoginContract.PreferenceLoginView?) :
    BasePresenter(context, view), PreferenceLoginContract {
    /**
     * The setter is private so that only clearViews can null the view, and every later call
     * reaches it through safe calls.
     */
    var view = view
        private set

    /**
     * Although this is lazy, the init block reads it, so it is built with the presenter; a
     * non-null view that is not a LoginView.LoginPage makes the cast throw.
     */
    private val loginPresenter: LoginPresenter by lazy {
        LoginPresenter(context, this.view as LoginView.LoginPage?)
    }
    /**
     * May be null; toggleProtocolCheck then falls back to the bundled drawables.
     */
    private val initConfig = UserModuleConfigHolder.getConfig()
    /**
     * Starts false, so the first WeChat or Alipay click always shows the agreement dialog.
     */
    private var protocolChecked = false

    /**
     * Stays null unless attachLoginView gets a context that implements LoginCallback, in which
     * case dismissDialogs does nothing.
     */
    private var loginCallback: LoginCallback? = null

    private val loadingDialog by lazy { CantCancelLoadingDialogHelper.getLoadingDialog(context) }
    /**
     * The dialogs are built on first need and reused across clicks; clearViews nulls them so the
     * next click builds new ones.
     */
    private var alipayDialog: EasyBikeDialog? = null
    private var wechatDialog: EasyBikeDialog? = null
    private var retryDialog: EasyBikeDialog? = null

    init {
        // Once LoginPresenter moves to another page, the loading dialog started in
        // startPlatformAuth is hidden and this view is finished.
        loginPresenter.setJumpPageListener { hideLoadingAndFinish(context, this) }
    }

    override fun attachLoginView(context: Context?) {
        loginCallback = context as? LoginCallback
    }

    /**
     * The method reads the view through the given presenter, so finish is skipped after clearViews
     * has nulled it.
     */
    private fun hideLoadingAndFinish(context: Context, presenter: PreferenceLoginPresenter) {
        CantCancelLoadingDialogHelper.hideLoading(context, presenter.loadingDialog)
        presenter.view?.finish()
    }

    override fun showLoginError(url: String?) {
        // A null or empty url opens the default layer route with showBtn=false; any other url
        // opens as given.
        if (TextUtils.isEmpty(url)) {
            IntentNavigator.with(context)
                .open(ServerRouteHelper.resolveUrl("layer?showBtn=false"))
                .start()
        } else {
            IntentNavigator.with(context)
                .open(url)
                .start()
        }
    }

    /**
     * 点击偏好登录的账号
     */
    override fun onLoginTypeClick(loginType: String?, mLoginType: Int) {
        // Stays empty for unknown types, and the click event below still logs it that way.
        var account: String? = ""
        // Only 4 (WeChat) and 2 (Alipay) are recognised; for example 3 goes to showErrorMessage,
        // which shows the default text and tries quick login.
        when (mLoginType) {
            4 -> {
                showWeChatDialog()
                account = "微信"
            }
            2 -> {
                showAlipayDialog()
                account = "支付宝"
            }
            else -> showErrorMessage()
        }

        UserLoginUbt.onLoginClickEvent(
            context,
            "usr",
            "usr_sug_preferred_login_type",
            "usr_login_this_account",
            loginType = account
        )
    }

    override fun clearViews() {
        view = null
        alipayDialog = null
        wechatDialog = null
        retryDialog = null
    }

    override fun showWeChatDialog() {
        if (context == null) return
        // While unchecked, the agreement dialog must be confirmed first; once checked, WeChat
        // login continues at once.
        if (!protocolChecked) {
            if (wechatDialog == null && context != null) {
                wechatDialog = LoginProtocolHelper.createAgreementDialog(
                    context,
                    LoginProtocolHelper.createContentView(context, LoginProtocolHelper.buildWechatProtocolText(context)),
                    {
                        // The dialog only opens while unchecked, so this toggle sets the box to
                        // checked before LoginActivity continues.
                        toggleProtocolCheck()
                        notifyLoginActivityClosed()
                    }
                )
            }

            // The isShowing check stops a second show of the same dialog; a null dialog skips it.
            if (wechatDialog?.isShowing == false) {
                wechatDialog?.show()
            }
        } else {
            notifyLoginActivityClosed()
        }
    }

    override fun showAlipayDialog() {
        // Follows the same gate as the WeChat path, but continues through continueProtocolLogin
        // instead of continueWechatLogin.
        if (!protocolChecked) {
            if (alipayDialog == null && context != null) {
                alipayDialog = LoginProtocolHelper.createAgreementDialog(
                    context,
                    LoginProtocolHelper.createContentView(context, LoginProtocolHelper.buildProtocolText(context)),
                    {
                        toggleProtocolCheck()
                        exitLoginActivity()
                    }
                )
            }

            if (alipayDialog?.isShowing == false) {
                alipayDialog?.show()
            }
        } else {
            exitLoginActivity()
        }
    }

    override fun loadLoginProblems() {
        var problems: MutableList<ProblemInfo>
        // Loading is shown before the request starts; the success-response path hides it.
        view?.showLoading()
        coroutine.launch {
            val action = UserConfigApolloAction().apply { configKey = "login.encounter.problems" }
            try {
                val response = PlatformServiceLocator.createService(LoginApi::class.java)
                    .getLoginProblems(action).awaitHiResponse()
                view?.hideLoading()
                // Success needs both the success flag and non-null data; otherwise a missing msg
                // is replaced with the default text before onFailed.
                if (response.isSuccess && response.data != null) {
                    try {
                        problems = response.data
                        view?.showLoginProblems(problems)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                } else {
                    response.msg = response.msg ?: "获取数据失败"
                    onFailed(response.code, response.msg)
                }
            } catch (e: Exception) {
                // Any exception from the request or its await is reported as code -1 with the
                // network error string.
                onFailed(-1, context.resources.getString(R.string.network_error))
            }
        }
    }

    override fun dismissDialogs() {
        if (loginCallback != null) {
            loginCallback?.onLoginBack()
        }
    }

    override fun onProtocolClick() {
        startQuickLoginFlow()
    }

    override fun toggleProtocolCheck() {
        // Picks the icon for the new state: while checked it shows unchecked, and the reverse. An
        // image from the config wins over the bundled drawable.
        val icon = if (protocolChecked) {
            if (initConfig?.protocolUncheckedCircleImage != null)
                initConfig.protocolUncheckedCircleImage
            else
                context?.getDrawable(R.drawable.user_icon_protocol_uncheck_new)
        } else {
            if (initConfig?.protocolCheckedCircleImage != null)
                initConfig.protocolCheckedCircleImage
            else
                context?.getDrawable(R.drawable.user_icon_protocol_check_new)
        }

        // The icon is pushed before the flag flips, and the flag flips even when no icon or view
        // is there.
        icon?.let {
            view?.showProtocolCheckIcon(icon)
        }

        protocolChecked = !protocolChecked
    }

    override fun startQuickLoginFlow() {
        // It switches only while a view is attached and the context is a LoginActivity that is
        // neither destroyed nor finishing.
        if (view != null && context is LoginActivity) {
            (context as LoginActivity)?.takeIf { !it.isDestroyed && !it.isFinishing }?.run {
                switchLoginStrategy(LoginStrategy.QUICK)
            }
        }
    }

    private fun showErrorMessage(message: String? = null) {
        var errorMsg = "偏好登录异常，请选用其它登录方式"
        // A null or empty message keeps the default text; every call then tries the quick-login
        // fallback.
        if (!TextUtils.isEmpty(message)) {
            errorMsg = message!!
        }

        view?.showError(errorMsg)
        startQuickLoginFlow()
    }

    /**
     * Used as a no-argument function; each call flips the protocol check and then starts platform
     * auth with the saved type and phone number.
     */
    internal class QuickLoginAction(
        private val presenter: PreferenceLoginPresenter,
        private val platformType: String?,
        private val phoneNum: String?
    ) : () -> Unit {
        override fun invoke() {
            // Auth starts whatever state the flip leaves the flag in.
            presenter.toggleProtocolCheck()
            presenter.startPlatformAuth(platformType, phoneNum)
        }
    }

    private fun notifyLoginActivityClosed() {
        // Does nothing unless the context is a live LoginActivity; then WeChat login continues
        // with false.
        if (context == null || context !is LoginActivity) return
        (context as LoginActivity)
            .takeIf { !it.isDestroyed && !it.isFinishing }
            ?.run {
                continueWechatLogin(false)
            }
    }

    private fun exitLoginActivity() {
        // Same guard as notifyLoginActivityClosed, but it continues the protocol login instead.
        if (context == null || context !is LoginActivity) return
        (context as LoginActivity)
            .takeIf { !it.isDestroyed && !it.isFinishing }
            ?.run {
                continueProtocolLogin(false)
            }
    }

    private fun startPlatformAuth(platformType: String?, phoneNum: String?) {
        val context = context ?: return
        // The non-cancellable loading dialog opens before auth, and each exit path below hides it
        // except a successful login, which the jump-page listener hides.
        CantCancelLoadingDialogHelper.showLoading(
            context,
            loadingDialog,
            getString(R.string.login_wait_info)
        )
        // The operator code is read here and later mapped to request.mobileType in
        // submitQuickLogin.
        val operatorType = MobTechAuthUtil.getPlatformType(context)
        // A null platformType skips the exposure event and leaves no platform. The cast of
        // getTargetPlatform's generic result throws if the resolved platform is not a
        // QuickLoginPlatform.
        val quickLoginPlatform =
            platformType?.also {
                UserLoginUbt.onExchangeTokenExpose(context)
            }?.run {
                HelloThirdPartyAuth.getTargetPlatform<QuickLoginPlatform>(this)
            }

        quickLoginPlatform?.startAuth(context, object : AuthListener<String> {
            override fun onSuccess(value: String?) {
                // A success callback with a null token hides loading and shows the default error,
                // without sending any request.
                val token = value ?: run {
                    CantCancelLoadingDialogHelper.hideLoading(context, loadingDialog)
                    showErrorMessage()
                    return
                }

                submitQuickLogin(phoneNum, token, platformType, operatorType)
            }

            override fun onFailed(code: String, errMsg: String) {
                CantCancelLoadingDialogHelper.hideLoading(context, loadingDialog)
                showErrorMessage(errMsg)
            }

        })

        // With no platform, no auth starts and the flow falls back to switching to quick login.
        if (quickLoginPlatform == null) {
            startQuickLoginFlow()
        }
    }

    private fun submitQuickLogin(phoneNum: String?, result: String, platformType: String?, operatorType: String?) {
        coroutine.launch {
            val loginApi = PlatformServiceLocator.createService(LoginApi::class.java)
            val request = QuickLoginRequest().apply {
                // The request carries the app ssid from LoginUtils, created if it does not exist
                // yet.
                ssid = LoginUtils.getOrCreateAppSsid(context)
            }
            var cardNumType: String

            // For "CMCC" the result is the raw token with cardNumType "1". Any other platform must
            // return JSON; optString gives an empty string for missing keys, and cardNumType
            // becomes "6".
            when (platformType) {
                "CMCC" -> {
                    request.userToken = result
                    cardNumType = "1"
                }
                else -> {
                    val jsonObject = JSONObject(result)
                    request.processId = jsonObject.optString("processId")
                    request.userToken = jsonObject.optString("token")
                    request.authCode = jsonObject.optString("authCode")
                    request.opToken = jsonObject.optString("opToken")
                    cardNumType = "6"
                }
            }

            request.cardNumType = cardNumType

            // CM maps to 0, CU to 1 and CT to 2; any other operator leaves mobileType unset.
            when (operatorType) {
                "CM" -> request.mobileType = 0
                "CU" -> request.mobileType = 1
                "CT" -> request.mobileType = 2
            }

            // Location fields come from LocationManager2's current adCode, cityCode and last known
            // coordinates, sent as strings.
            request.adCode = LocationManager2.getInstance().adCode
            request.cityCode = LocationManager2.getInstance().cityCode
            request.latitude = LocationManager2.getInstance().lastLatLng.latitude.toString()
            request.longitude = LocationManager2.getInstance().lastLatLng.longitude.toString()
            request.clientId = ClientIdUtil.getClientId(context)
            val response = loginApi.quickLogin(request).awaitHiResponse()

            if (response.isSuccess) {
                // On success the loading dialog stays up; LoginPresenter handles the data with
                // type 3, and its jump-page listener hides the dialog later.
                loginPresenter.login(3, response.data)
            } else {
                // API failures show the server message; other failures show the default text.
                CantCancelLoadingDialogHelper.hideLoading(context, loadingDialog)
                if (response.isApiFailed) {
                    showErrorMessage(response.msg)
                } else {
                    showErrorMessage()
                }
            }
        }
    }

}
