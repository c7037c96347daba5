/*
 * Runs the phone-number login screen. It records how the user typed the number, puts a
 * protocol-agreement dialog in front of every code request, and then asks the server for an SMS
 * code through a swipe-captcha helper. Depending on the error code, it falls back to an image
 * captcha, a limit dialog or the voice-code screen. The main path is onPhoneSubmit →
 * showProtocolDialog → sendLoginCode → requestSmsCode, and a success ends in
 * VerificationCodeActivity followed by finishing the view. The protocolChecked flag is shared by
 * the protocol, code-tips and WeChat dialogs, each of which is built once and cached in a field.
 * onSendSmsCode and sendSmsCodeWithSwipe read the stored phone field, so sendLoginCode must have
 * accepted a number first.
 */
package com.cytavel.userbundle.business.login.normallogin.presenter

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import com.amap.api.maps.model.LatLng
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.impl.BasePresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.ClientIdUtil
import com.cytavel.bundlelibrary.util.DeviceInfoUtils
import com.cytavel.bundlelibrary.util.IntentNavigator
import com.cytavel.networking.util.NetworkUtils
import com.cytavel.mapbundle.LocationManager2
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.sp.SharedPrefsHelper
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.rentcar.R
import com.cytavel.swipecaptchaimpl.HelloSwipeCaptcha
import com.cytavel.user.service.actions.model.UserModuleInitConfig
import com.cytavel.user.service.services.captcha.listener.CaptchaListener
import com.cytavel.userbundle.business.captcha.CaptchaCallback
import com.cytavel.userbundle.business.captcha.CaptchaPresenter
import com.cytavel.userbundle.business.captcha.CaptchaResultListener
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigApolloAction
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.VerificationCodeActivity
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.api.LoginApi
import com.cytavel.userbundle.business.login.listener.LoginCallback
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.model.entity.UserLoginOperateTrackInfo
import com.cytavel.userbundle.business.login.swipecaptcha.SwipeCaptchaHelper2
import com.cytavel.userbundle.business.login.utils.LoginProtocolHelper
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView
import com.cytavel.userbundle.business.login.voicecode.VoiceCodeActivity
import com.cytavel.userbundle.environment.ServerRouteHelper
import com.cytavel.userbundle.login.LoginUtils
import com.cytavel.userbundle.login.UbtTracker
import com.cytavel.userbundle.login.UserModuleConfigHolder
import com.cytavel.userbundle.service.PlatformServiceLocator
import com.cytavel.userbundle.ubt.UserLoginUbt
import kotlinx.coroutines.launch
import java.util.Date

class NormalLoginPresenter(context: Context, val view: NormalLoginContract.View) :
    BasePresenter(context, view), CaptchaListener.CaptchaCallback,
    NormalLoginContract {

    /**
     * Mirrors the agreement checkbox and is changed only by toggleProtocolCheck. While it is true,
     * the protocol, code-tips and WeChat agreement dialogs are skipped and their follow-up action
     * runs directly.
     */
    private var protocolChecked: Boolean = false
    /**
     * Typing metrics read by saveTrackInfo: inputEdited becomes inputType 2 or 1, and
     * deleteKeyPressed becomes inputBack 1 or 2. resetInputState clears both.
     */
    private var inputEdited: Boolean = false
    private var deleteKeyPressed: Boolean = false
    /**
     * Zero means no start time has been recorded yet. onInputFocusChanged sets it only on the
     * first focus gain after a reset, so later focus changes keep the original start.
     */
    private var inputStartTime: Long = 0
    private var fromTokenInvalid: Boolean = false
    /**
     * Each dialog is created on first need and reused afterwards. onDestroy drops the code-tips,
     * WeChat and protocol references.
     */
    private var loginTipsDialog: EasyBikeDialog? = null
    private var codeTipsDialog: EasyBikeDialog? = null
    private var wechatLoginDialog: EasyBikeDialog? = null
    private var protocolDialog: EasyBikeDialog? = null
    /**
     * Stays null until setLoginCallback runs, and until then switchToNormalLogin and onLoginBack
     * do nothing.
     */
    private var loginCallback: LoginCallback? = null
    /**
     * Stays empty until sendLoginCode accepts a number. The swipe-captcha send paths use this
     * stored value, not a parameter.
     */
    private var phone: String = ""
    /**
     * Read once at construction. It may supply custom checked and unchecked protocol icons that
     * replace the bundled drawables.
     */
    private val initConfig: UserModuleInitConfig? = UserModuleConfigHolder.getConfig()

    /**
     * Created on first use and receives this presenter, which is why captcha close, refresh and
     * input events arrive in the overrides below.
     */
    private val captchaHelper: CaptchaPresenter by lazy {
        CaptchaPresenter(context, view, this)
    }

    /**
     * Shares the presenter's coroutine scope, so its network calls run in that scope.
     */
    private val swipeCaptchaHelper: SwipeCaptchaHelper2 by lazy {
        SwipeCaptchaHelper2(context, coroutine)
    }

    /**
     * The BaseActivity cast runs on first access, so it throws at that point if the context is a
     * different type.
     */
    private val swipeCaptchaView: HelloSwipeCaptcha by lazy {
        HelloSwipeCaptcha(context as BaseActivity, DeviceInfoUtils.getDeviceId(context))
    }

    /**
     * One shared dialog serves codes 105 and 116 in both request paths and in
     * sendSmsCodeWithSwipe. Every caller checks isShowing to avoid showing it twice.
     */
    private val swipeLimitDialog: EasyBikeDialog by lazy {
        EasyBikeDialog.Builder(context)
            .setTitle(getString(R.string.swipe_captcha_limit_tips))
            .setConfirmButton(getString(R.string.confirm)) { dialog, _ ->
                dialog.dismiss()
            }
            .create()
    }

    /**
     * Clears the typing metrics and the visible number before the callback changes strategy.
     */
    override fun switchToNormalLogin() {
        resetInputState()
        loginCallback?.switchLoginStrategy(LoginStrategy.NORMAL)
    }

    override fun setLoginCallback(context: Context?) {
        // The non-null cast throws unless the given context implements LoginCallback.
        loginCallback = context as LoginCallback
    }

    override fun readArguments(bundle: Bundle) {
        // If the key is missing, getBoolean returns false.
        this.fromTokenInvalid = bundle.getBoolean("isFromTokenInValid")
    }

    override fun onKeyEvent(e: KeyEvent?) {
        // Any delete event that is not ACTION_UP counts, including a key-down or a repeat, and a
        // null event is ignored by the safe call. The flag stays set until resetInputState.
        if (e?.keyCode == KeyEvent.KEYCODE_DEL && e.action != KeyEvent.ACTION_UP) {
            if (!deleteKeyPressed) {
                deleteKeyPressed = true
            }
        }
    }

    override fun onPhoneSubmit(p: String) {
        showProtocolDialog(p)
    }

    override fun onInputFocusChanged(p: Boolean) {
        // The parameter is true when focus is gained. The start time is stamped only while it is
        // still zero.
        if (p && inputStartTime == 0L) {
            inputStartTime = System.currentTimeMillis()
        }
    }

    override fun onLoginBack() {
        loginCallback?.onLoginBack()
    }

    override fun onInputCountChanged(p: Int) {
        // Becomes true only once the count exceeds 1. For example, counts 0 and 1 leave it false,
        // and 2 sets it, after which it stays set until resetInputState.
        if (p > 1 && !inputEdited) {
            inputEdited = true
        }
    }

    override fun openWebLink(p: String?) {
        // A null or empty link opens a default route resolved by ServerRouteHelper. Any other
        // value is opened exactly as given.
        val router = if (TextUtils.isEmpty(p)) {
            val url = "layer?showBtn=false"
            IntentNavigator.from(context).url((ServerRouteHelper.resolveUrl(url)))
        } else {
            IntentNavigator.from(context).url(p)
        }
        router.start()
    }

    override fun onIdle() {}

    override fun showLoginTipsDialog() {
        // The cast is unconditional, so a non-LoginActivity context throws here. No dialog is
        // shown while the activity is finishing or destroyed.
        val loginActivity = context as LoginActivity
        if (!loginActivity.isDestroyed && !loginActivity.isFinishing) {
            if (loginTipsDialog == null) {
                val builder = LoginProtocolHelper.buildAuthorizeText(loginActivity)
                val content = LoginProtocolHelper.createContentView(loginActivity, builder)
                // Confirming the dialog leads to showLoginLoading, which continues the authorized
                // login.
                loginTipsDialog = LoginProtocolHelper.createAgreementDialog(loginActivity, content, {
                    showLoginLoading()
                })
            }

            loginTipsDialog?.let {
                if (!it.isShowing) {
                    loginTipsDialog?.show()
                }
            }
        }
    }

    override fun toggleProtocolCheck() {
        // Picks the icon for the state being switched to: when the flag is currently checked it
        // loads the unchecked icon, and the reverse. Config images are preferred over the bundled
        // drawables.
        val drawable: Drawable?
        if (protocolChecked) {
            drawable = if (initConfig?.protocolUncheckedCircleImage != null) {
                initConfig.protocolUncheckedCircleImage
            } else {
                context?.getDrawable(R.drawable.user_icon_protocol_uncheck_new)
            }
        } else {
            drawable = if (initConfig?.protocolCheckedCircleImage != null) {
                initConfig.protocolCheckedCircleImage
            } else {
                context?.getDrawable(R.drawable.user_icon_protocol_check_new)
            }
        }
        // If no drawable can be resolved the icon is left unchanged, but the flag below still
        // flips.
        drawable?.let {
            view.setProtocolCheckIcon(it)
        }
        protocolChecked = !protocolChecked
    }

    override fun loadEncounterProblems() {
        UserLoginUbt.onLoginClickEvent(context, "usr", "user_login", "usr_problem")
        var problemInfoList: MutableList<ProblemInfo>
        view.showLoading()
        // Loading is shown before the request and hidden only after a response arrives inside the
        // coroutine.
        coroutine.launch {
            try {
                val action = UserConfigApolloAction().apply {
                    configKey = "login.encounter.problems"
                }
                var service = PlatformServiceLocator.getInstance().createService(LoginApi::class.java)
                val mapResponse = service.getLoginProblems(action).awaitHiResponse()
                view.hideLoading()
                val data = mapResponse.data
                // Only a successful response with non-null data reaches the view. Otherwise
                // onFailed gets the server code and message, with a fixed fallback text when the
                // message is null.
                if (mapResponse.isSuccess() && data != null) {
                    try {
                        problemInfoList = data
                        view.showLoginProblems(problemInfoList)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    mapResponse.msg = mapResponse.msg ?: "获取数据失败"
                    onFailed(mapResponse.code, mapResponse.msg)
                }
            } catch (e: Exception) {
                val stringRes = context.resources.getString(R.string.network_error)
                onFailed(-1, stringRes)
            }
        }
    }

    override fun onCodeTipsRequested() {
        showCodeTipsDialog()
    }

    override fun onWechatLogin() {
        UserLoginUbt.onLoginClickEvent(
            context,
            "usr",
            "component_default_page",
            "usr_wechat_login"
        )
        // Without agreement, the cached WeChat dialog is shown, and its confirm action checks the
        // protocol and then continues the WeChat login. With agreement, the login continues
        // immediately.
        if (!protocolChecked) {
            if (wechatLoginDialog == null && context != null) {
                val builder = LoginProtocolHelper.buildWechatProtocolText(
                    context
                )
                val inflate = LoginProtocolHelper.createContentView(
                    context,
                    builder
                )
                wechatLoginDialog = LoginProtocolHelper.createAgreementDialog(
                    context, inflate, {
                        toggleProtocolCheck()
                        dismissWechatLoading()
                    }
                )
            }
            wechatLoginDialog?.let {
                if (!it.isShowing) {
                    wechatLoginDialog?.show()
                }
            }
        } else {
            dismissWechatLoading()
        }
    }

    override fun onSendSmsCode() {
        // The loading shown here is hidden by the callbacks in requestSwipeCaptcha.
        view.showLoading("")
        requestSwipeCaptcha(phone)
    }

    override fun sendSmsCodeWithSwipe(captchaType: Int) {
        // Without a network, the method shows an error and closes both the loading and the captcha
        // instead of sending.
        if (NetworkUtils.isNetworkAvailable(this.context)) {
            swipeCaptchaHelper.sendCodeWithCaptcha(phone, captchaType, {
                view.showMessage(getString(R.string.get_vercode_success))
                view.dismissCaptcha()
                VerificationCodeActivity.start(context, phone, 3)
                trackSmsSendEvent()
                view.finish()
            }, { errCode, msg ->
                view.hideLoading()
                // Error codes: 115 opens the voice-code screen; 105 and 116 show the limit dialog;
                // 107 marks the captcha check as failed; 6008 continues like a success but shows
                // the server message; anything else shows the message and closes the captcha.
                when (errCode) {
                    115 -> {
                        VoiceCodeActivity.start(context, phone, 3)
                        view.finish()
                    }
                    105 -> {
                        view.dismissCaptcha()
                        if (!swipeLimitDialog.isShowing) {
                            swipeLimitDialog.show()
                        }
                    }
                    107 -> {
                        val errorMsg = getString(R.string.swipe_captcha_check_error)
                        view.onCaptchaResult(true, errorMsg)
                    }
                    6008 -> {
                        view.showMessage(msg)
                        VerificationCodeActivity.start(context, phone, 3)
                        trackSmsSendEvent()
                        view.finish()
                    }
                    116 -> {
                        view.dismissCaptcha()
                        if (!swipeLimitDialog.isShowing) {
                            swipeLimitDialog.show()
                        }
                    }
                    else -> {
                        view.showMessage(msg)
                        view.dismissCaptcha()
                    }
                }
            })
        } else {
            view.showMessage(getString(R.string.user_mine_request_error))
            view.hideLoading()
            view.dismissCaptcha()
        }
    }

    override fun resetInputState() {
        // Clears the metrics and the field shown on screen. The stored phone field keeps its
        // value.
        inputStartTime = 0
        inputEdited = false
        deleteKeyPressed = false
        view.setPhoneNumber("")
    }

    private fun showImageCaptcha(phone: String, areaCode: String?) {
        // The first and fourth arguments are fixed values passed unchanged to CaptchaPresenter.
        captchaHelper.sendCaptcha(
            "1", phone, areaCode, 3,
            captchaCallback(phone = phone)
        )
    }

    private fun captchaCallback(phone: String) = object : CaptchaCallback {
        override fun onCaptchaSuccess(view: ImageCaptchaLoginView?) {
            view?.inactive()
            VerificationCodeActivity.start(context, phone, 3)
            trackSmsSendEvent()
            this@NormalLoginPresenter.view.finish()
        }

        override fun onInputCaptchaError() {
            LoginUtils.report(
                context,
                "",
                getString(R.string.captcha_image_error),
                0,
                "图形验证码验证环节失败")
        }

        override fun onSendCaptchaFail(errCode: Int, msg: String?) {
            // Code 115 switches to the voice-code screen. Every other code is only reported and
            // leaves the user on the captcha.
            when(errCode) {
                115 -> {
                    VoiceCodeActivity.start(context, phone, 3)
                    this@NormalLoginPresenter.view.finish()
                }
                else -> {
                    LoginUtils.report(context, errCode,
                        msg, 0, "图形验证码验证环节失败")
                }
            }
        }
    }

    override fun onCaptchaClose() {
        captchaHelper.dismissImageCaptcha()
    }

    override fun onCaptchaRefresh() {
        // A successful refresh needs no handling here. A failure is reported with the same label
        // as the other image-captcha failures.
        captchaHelper.requestImageCaptcha(object: CaptchaResultListener {
            override fun onSuccess() {
            }

            override fun onFailed(errCode: Int, msg: String) {
                LoginUtils.report(
                    context,
                    errCode,
                    msg,
                    0,
                    "图形验证码验证环节失败")
            }
        })
    }

    override fun onDestroy() {
        // The base cleanup runs first, then the captcha helper is released, and then the cached
        // dialog references are dropped.
        super.onDestroy()
        captchaHelper.onDestroy()
        codeTipsDialog = null
        wechatLoginDialog = null
        protocolDialog = null
    }

    override fun onInputFinish(content: String) {
        // Forwards the image-captcha text the user typed so the code request is retried with it.
        captchaHelper.resendCaptcha(content)
    }

    private fun sendLoginCode(phone: String) {
        // Rejects an empty number, then any number whose length is not 11. For example,
        // "1380013800" has 10 characters and is rejected, while any 11-character string passes
        // because digits are not checked.
        when {
            phone.isEmpty() -> view.showError(getString(R.string.msg_phone_empty))
            phone.length != 11 -> view.showError(getString(R.string.msg_phone_invalid))
            else -> {
                UserLoginUbt.initLoginTag()
                // The number must be stored before the request, because the swipe-captcha paths
                // triggered from requestSmsCode read this field. The typing metrics are also saved
                // before the request.
                this.phone = phone
                saveTrackInfo()
                requestSmsCode(phone)
                trackSendCaptcha(phone)
            }
        }
    }

    private fun requestSmsCode(phone: String) {
        UserLoginUbt.userModuleExpose(context, UserLoginUbt.loginGuid, "短信验证码登录")
        view.showLoading()
        // The first callback leads straight to fetching a swipe captcha for the same number, and
        // the second handles result codes.
        swipeCaptchaHelper.sendCode(phone, {
            requestSwipeCaptcha(phone)
        }, { errCode, msg ->
            when(errCode) {
                -9999 -> { // 需要图形验证码
                    view.hideLoading()
                    showImageCaptcha(phone, null)
                }
                // Both 0 and 6008 continue to the verification screen. Code 0 shows the fixed
                // success text, while 6008 shows the server's message.
                0, 6008 -> {
                    view.hideLoading()
                    if (errCode == 0) {
                        view.showMessage(getString(R.string.get_vercode_success))
                    } else {
                        view.showMessage(msg)
                    }
                    VerificationCodeActivity.start(context, phone, 3)
                    trackSmsSendEvent()
                    view.finish()
                }
                115 -> {
                    view.hideLoading()
                    VoiceCodeActivity.start(context, phone, 3)
                    view.finish()
                }
                // 99 only hides loading and records a failed result with its duration. No message
                // is shown and the user stays on this screen.
                99 -> {
                    view.hideLoading()
                    UserLoginUbt.userResultExpose(
                        null,
                        UserLoginUbt.loginGuid,
                        "短信验证码登录",
                        "false",
                        "99",
                        msg,
                        null,
                        "user_login",
                        "usr_login_ok",
                        "usr_login_ok",
                        UserLoginUbt.getLoginDuration(false))
                }
                // Both limit codes close any captcha and show the shared limit dialog once.
                105,
                116 -> {
                    view.hideLoading()
                    view.dismissCaptcha()
                    if (!swipeLimitDialog.isShowing) {
                        swipeLimitDialog.show()
                    }
                }
                else -> {
                    view.showMessage(msg)
                    view.hideLoading()
                }
            }
        })
    }

    private fun requestSwipeCaptcha(phone: String) {
        // On success, the captcha is drawn from the two bitmaps and the top offset. The error
        // handling mirrors requestSmsCode for -9999, 105 and 116.
        swipeCaptchaHelper.fetchSwipeCaptcha(phone, { bgBitmap, swipeBitmap, top ->
            view.hideLoading()
            view.showCaptcha(bgBitmap, swipeBitmap, top)
        }, { errCode, msg ->
            when(errCode) {
                -9999 -> {// 需要图形验证码
                    view.hideLoading()
                    showImageCaptcha(phone, null)
                }
                105, 116 -> {
                    view.hideLoading()
                    view.dismissCaptcha()
                    if (!swipeLimitDialog.isShowing) {
                        swipeLimitDialog.show()
                    }
                }
                else -> {
                    view.showMessage(msg)
                    view.hideLoading()
                }
            }
        })
    }

    private fun showProtocolDialog(phone: String) {
        // The dialog is shown only while the protocol is unchecked. Once it has been agreed to,
        // later submits go straight to sendLoginCode.
        if (!protocolChecked) {
            if (protocolDialog == null && context != null) {
                val builder = LoginProtocolHelper.buildVerCodeProtocolText(context)
                val inflate = LoginProtocolHelper.createContentView(context, builder)
                // Agreeing flips the flag, which is unchecked at this point, to checked before
                // sending. That order means a repeated submit no longer shows the dialog.
                // Declining only records a click.
                protocolDialog = LoginProtocolHelper.createAgreementDialog(context, inflate, {
                    // agree protocol
                    toggleProtocolCheck()
                    sendLoginCode(phone)
                    UbtTracker.trackClickWithCategory("usr", "user_login", "user_protocol_dialog_agree")
                }, {
                    // disagree protocol
                    UbtTracker.trackClickWithCategory("usr", "user_login", "user_protocol_dialog_disagree")
                })
            }
            protocolDialog?.let {
                if (!it.isShowing) {
                    protocolDialog?.show()
                    UbtTracker.trackExposure("usr", "user_login", "user_protocol_dialog", null)
                }
            }
        } else {
            sendLoginCode(phone)
        }
    }

    private fun showLoginLoading() {
        // The type check avoids a cast failure, and the lifecycle check keeps a closing activity
        // from continuing.
        if (context is LoginActivity) {
            val loginActivity = context as LoginActivity
            if (!loginActivity.isDestroyed && !loginActivity.isFinishing) {
                loginActivity.continueAuthorizedLogin(true)
            }
        }
    }

    private fun trackSendCaptcha(phone: String) {
        val map = HashMap<String, String>()
        map["page"] = "1"
        UbtUtil.addPlatformCustomEvent("click_send_captcha", map)
        val latLng: LatLng? = LocationManager2.getInstance().getLastLatLng()
        // Without a last known location, both coordinates are recorded as 0.0.
        var lat = 0.0
        var lng = 0.0
        if (latLng != null) {
            lat = latLng.latitude
            lng = latLng.longitude
        }
        val map1 = HashMap<String, String>()
        map1["clientId"] = ClientIdUtil.getClientId(context)
        map1["mobile"] = phone
        map1["lat"] = lat.toString()
        map1["lng"] = lng.toString()
        UbtUtil.addPlatformCustomEvent("click_mobile_code", map1)
        // Stores the formatted start time of this login attempt under a dedicated preferences
        // file.
        SharedPrefsHelper.getInstance(
            context,
            "sp_user_login_action_begin_time_config"
        ).putString2(
            "user_login_action_begin_time",
            LoginUtils.formatTimestamp(Date())
        )
        UbtUtil.addPlatformClickBtn("APP_登录页", "APP_登录_开始", null)
    }

    private fun hideLoginLoading() {
        if (context is LoginActivity) {
            val loginActivity = context as LoginActivity
            if (!loginActivity.isDestroyed && !loginActivity.isFinishing) {
                // Continues the protocol login with false, after the code-tips dialog has been
                // agreed to or was never needed.
                loginActivity.continueProtocolLogin(false)
            }
        }
    }

    private fun trackSmsSendEvent() {
        UbtTracker.trackExposure("usr", "user_login", "user_sms_send")
    }

    private fun showCodeTipsDialog() {
        // Follows the same pattern as the WeChat dialog: it confirms by checking the protocol,
        // then calls hideLoginLoading.
        if (!protocolChecked) {
            if (codeTipsDialog == null && context != null) {
                val builder = LoginProtocolHelper.buildProtocolText(context)
                val inflate = LoginProtocolHelper.createContentView(context, builder)
                codeTipsDialog = LoginProtocolHelper.createAgreementDialog(context, inflate, {
                    toggleProtocolCheck()
                    hideLoginLoading()
                })
            }
            codeTipsDialog?.let {
                if (!it.isShowing) {
                    codeTipsDialog?.show()
                }
            }
        } else {
            hideLoginLoading()
        }
    }


    private fun dismissWechatLoading() {
        if (context is LoginActivity) {
            val loginActivity = context as LoginActivity
            if (!loginActivity.isDestroyed && !loginActivity.isFinishing) {
                loginActivity.continueWechatLogin(false)
            }
        }
    }

    private fun saveTrackInfo() {
        val prefsHelper = SharedPrefsHelper.getInstance(context, "sp_user_login")
        val data: UserLoginOperateTrackInfo = UserLoginOperateTrackInfo().apply {
            // inputType is 2 when the count ever exceeded 1, otherwise 1. inputBack is 1 when
            // delete was pressed, otherwise 2.
            inputType = if (inputEdited) 2 else 1
            // Whole seconds through integer division. For example, a start of 10_000 ms and a
            // current time of 15_900 ms give 5. If focus was never gained, the start is 0 and the
            // value becomes seconds since the epoch.
            inputTime = (System.currentTimeMillis() - inputStartTime) / 1000
            if (deleteKeyPressed) {
                inputBack = 1
            } else {
                inputBack = 2
            }
        }
        // The metrics are stored as JSON under a fixed key, replacing whatever was saved by the
        // previous attempt.
        prefsHelper.putString2("user_login_operate_track_info", JsonUtils2.toJson(data))
    }

    companion object
}
