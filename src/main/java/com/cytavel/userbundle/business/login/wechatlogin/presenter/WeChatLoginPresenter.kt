/*
 * Runs a phone-binding screen whose path depends on fromType, which readArguments sets together
 * with the tokens that later requests send. A typed number is checked only for length. It then
 * either passes a server check of the WeChat token or goes straight to SMS sending, where a swipe
 * puzzle, an image captcha or a voice-code screen can take over before VerificationCodeActivity
 * opens. One-click binding first requires the agreement checkbox. It gets a carrier token from the
 * quick-login SDK and submits it as a login (from 7) or a bind request (from 8), and
 * LoginPresenter finishes the login from the returned LoginInfo. State such as phone,
 * protocolChecked and the input metrics lives in fields, so readArguments and showPhoneNumber must
 * run before the steps that read them.
 */
package com.cytavel.userbundle.business.login.wechatlogin.presenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.KeyEvent
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.impl.BasePresenter
import com.cytavel.bundlelibrary.util.ClientIdUtil
import com.cytavel.bundlelibrary.util.IntentNavigator
import com.cytavel.sdkinit.CarrierChecker
import com.cytavel.networking.util.NetworkUtils
import com.cytavel.mapbundle.LocationManager2
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.sp.SharedPrefsHelper
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.rentcar.R
import com.cytavel.router.ServiceRouter
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform
import com.cytavel.user.service.services.captcha.listener.CaptchaListener
import com.cytavel.userbundle.business.captcha.CaptchaPresenter
import com.cytavel.userbundle.business.captcha.CaptchaResultListener
import com.cytavel.userbundle.business.captcha.CaptchaCallback
import com.cytavel.userbundle.business.changemobile.ChangeMobileService
import com.cytavel.userbundle.business.changemobile.model.api.AccountBindPhoneNumber
import com.cytavel.userbundle.business.login.VerificationCodeActivity
import com.cytavel.userbundle.business.login.api.LoginApi
import com.cytavel.userbundle.business.login.manager.LoginActivityManager
import com.cytavel.userbundle.business.login.model.api.CheckWeChatSMSAction
import com.cytavel.userbundle.business.login.model.api.WeChatLoginAction
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.model.entity.UserLoginOperateTrackInfo
import com.cytavel.userbundle.business.login.presenter2.LoginPresenter
import com.cytavel.userbundle.business.login.quicklogin.QuickLoginChecker
import com.cytavel.userbundle.business.login.quicklogin.presenter.QuickLoginListener
import com.cytavel.userbundle.business.login.swipecaptcha.SwipeCaptchaHelper2
import com.cytavel.userbundle.business.login.utils.LoginProtocolHelper
import com.cytavel.userbundle.business.login.view.CantCancelLoadingDialogHelper
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView
import com.cytavel.userbundle.business.login.voicecode.VoiceCodeActivity
import com.cytavel.userbundle.environment.ServerRouteHelper
import com.cytavel.userbundle.service.PlatformServiceLocator
import com.cytavel.userbundle.ubt.UserLoginUbt
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * 微信登录
 */
class WeChatLoginPresenter(context: Context, view: WeChatLoginContract.WeChatLoginView?) : BasePresenter(context, view), CaptchaListener.CaptchaCallback, WeChatLoginContract {

    /**
     * Preference key under which trackLoginOperate stores the input metrics as JSON in the
     * "sp_user_login" file; each write replaces the previous value.
     */
    companion object {
        private const val USER_LOGIN_OPERATE_TRACK_INFO = "user_login_operate_track_info"
    }


    /**
     * Receives the LoginInfo from both the login path and the bind path and completes the login.
     * The init block sets its jump listener, which creates it as soon as this presenter is built.
     */
    private val loginPresenter by lazy {
        LoginPresenter(context, view)
    }
    /**
     * Empty until readArguments finds a value. It is sent to the WeChat token check and the login
     * request, and it is forwarded to VerificationCodeActivity.
     */
    private var weChatInfoToken: String = ""
    private var encryptUid: String = ""
    /**
     * readArguments overwrites this with getInt, so it becomes 0 when the "from" key is absent. 7
     * and 8 enable one-click binding, 8, 9 and 10 skip the WeChat token check when a number is
     * typed, and 7 and 8 are tagged "wechat" while 9 and 10 are tagged "alipay" in tracking.
     */
    private var fromType = 7
    private var aliPayUserInfoToken = ""
    /**
     * Read only when LoginPresenter's jump listener fires, so the value set by readArguments is
     * the one that counts.
     */
    private var isFromTokenInvalid: Boolean = false
    /**
     * Public for reading, but only this class can reassign it. The lazy helpers below receive
     * this.view when they are first created.
     */
    var view: WeChatLoginContract.WeChatLoginView? = view
        private set
    /**
     * Built with this presenter's coroutine scope, so its requests share that scope with the
     * network calls launched here.
     */
    private val swipeCaptchaPresenter by lazy {
        SwipeCaptchaHelper2(context, coroutine)
    }
    private val weChatLoginModel by lazy {
        WeChatLoginPresenter2(context, this.view)
    }
    private val captchaPresenter by lazy {
        CaptchaPresenter(context, this.view, this)
    }
    /**
     * Shown around the quick-login SDK authorization by startOneClickLogin and hidden by its
     * callbacks.
     */
    private val loadingDialog by lazy { CantCancelLoadingDialogHelper.getLoadingDialog(context) }
    /**
     * One dialog instance is reused for error codes 105 and 116 from three places. Each caller
     * checks isShowing first, so a second error while it is open does not show it again.
     */
    private val limitDialog by lazy {
        EasyBikeDialog.Builder(context)
                .setTitle(getString(R.string.swipe_captcha_limit_tips))
                .setConfirmButton(getString(R.string.confirm)) { dialog, _ ->
                    dialog.dismiss()
                }
                .create()
    }

    /**
     * Holds the last number accepted by showPhoneNumber. requestSwipeCaptcha,
     * onSwipeCaptchaRequested and the image-captcha success callback read this field, so they rely
     * on showPhoneNumber having stored a number first.
     */
    private var phone: String = ""

    //协议确认弹框
    private var confirmDialog: EasyBikeDialog? = null

    //协议是否选中
    private var protocolChecked = false

    /**
     * When LoginPresenter jumps, every login activity is closed, and the home route opens only if
     * the screen was reached with isFromTokenInValid set.
     */
    init {
        loginPresenter.setJumpPageListener {
            LoginActivityManager.getInstance().finishAll()
            if (isFromTokenInvalid) {
                ServiceRouter.open(context, "/app/home").go()
            }
        }
    }

    /**
     * 发送图形验证码
     */
    private fun sendCaptcha(cellphone: String, captcha: String?) {
        // Passes the fixed values "1" and 3 to CaptchaPresenter. On success the captcha dialog is
        // deactivated and the verification page opens with the phone field, not the cellphone
        // argument. Error 115 opens VoiceCodeActivity with from value 7, and other failures and
        // input errors are not handled here.
        captchaPresenter.sendCaptcha("1", cellphone, captcha, 3, object : CaptchaCallback {
            override fun onInputCaptchaError() {
            }

            override fun onCaptchaSuccess(captchaDialog: ImageCaptchaLoginView?) {
                captchaDialog?.inactive()
                openVerificationCode(phone)
            }

            override fun onSendCaptchaFail(errCode: Int, errMsg: String?) {
                if (errCode == 115){
                    VoiceCodeActivity.start(context, cellphone, 7)
                }
            }
        })
    }

    /**
     * 关闭图形验证码
     */
    override fun onCaptchaClose() {
        // Closing the image captcha only dismisses it; no other state in this presenter is reset.
        captchaPresenter.dismissImageCaptcha()
    }

    /**
     * 销毁
     */
    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 刷新验证码
     */
    override fun onCaptchaRefresh() {
        // Requests a new image captcha image; neither outcome is handled in this class.
        captchaPresenter.requestImageCaptcha(object : CaptchaResultListener {
            override fun onFailed(errCode: Int, msg: String) {
            }

            override fun onSuccess() {
            }
        })
    }

    /**
     * Only the entered captcha text is passed; the phone and callback come from the earlier
     * sendCaptcha call made through the same captchaPresenter.
     */
    override fun onInputFinish(captcha: String?) {
        captchaPresenter.resendCaptcha(captcha)
    }

    /**
     * inputTime is in whole seconds: first input at 10000 ms and now at 72500 ms gives 62500 /
     * 1000 = 62. If no input was recorded, firstInputTime is 0 and the value becomes seconds since
     * the epoch. inputType is 2 once inputTyped is set, else 1, and inputBack is 1 if backspace
     * was pressed, else 2.
     */
    private fun trackLoginOperate() {
        val sharedPreferencesHelper = SharedPrefsHelper.getInstance(context, "sp_user_login")
        val userLoginOperateTrackInfo = UserLoginOperateTrackInfo()
        userLoginOperateTrackInfo.inputType = if (inputTyped) 2 else 1
        userLoginOperateTrackInfo.inputTime = (System.currentTimeMillis() - firstInputTime) / 1000
        userLoginOperateTrackInfo.inputBack = if (hasBackspaced) 1 else 2
        sharedPreferencesHelper.putString2(USER_LOGIN_OPERATE_TRACK_INFO, JsonUtils2.toJson(userLoginOperateTrackInfo))
    }

    /**
     * 记录首次输入时间
     */
    override fun setLoginButtonEnabled(inputChanged: Boolean) {
        // Only the first changed input stores a time; later calls keep it, so inputTime measures
        // from the first keystroke.
        if (inputChanged && firstInputTime == 0L) {
            firstInputTime = System.currentTimeMillis()
        }
    }

    private var inputTyped: Boolean = false

    private var hasBackspaced: Boolean = false

    private var firstInputTime: Long = 0

    /**
     * Sets the flag once on the first DEL event that is not ACTION_UP (for example ACTION_DOWN).
     * Nothing in this class clears it again.
     */
    override fun onBackspaceKey(event: KeyEvent?) {
        if (event?.keyCode == KeyEvent.KEYCODE_DEL
                && event.action != KeyEvent.ACTION_UP
                && !hasBackspaced) {
            hasBackspaced = true
        }
    }

    override fun showErrorRes(index: Int) {
        // Becomes true the first time index is above 1 and then stays true: index 0 or 1 leaves it
        // unchanged, and index 2 sets it.
        inputTyped = if (index <= 1 || inputTyped) inputTyped else true
    }

    /**
     * Missing string keys keep the current values, while missing boolean and int keys give false
     * and 0. Call this before any other entry point, because they all branch on fromType or send
     * these tokens.
     */
    override fun readArguments(bundle: Bundle) {
        isFromTokenInvalid = bundle.getBoolean("isFromTokenInValid")
        weChatInfoToken = bundle.getString("wechatInfoToken") ?: weChatInfoToken
        encryptUid = bundle.getString("encryptUid") ?: encryptUid
        aliPayUserInfoToken = bundle.getString("aliPayUserInfoToken") ?: aliPayUserInfoToken
        fromType = bundle.getInt("from")
    }

    /**
     * The one-click button is enabled only for from 7 or 8, when the carrier is verified, quick
     * login is available and the async check finds a non-empty cached number, which is then shown
     * as a tip. The exposure event is logged right away, before the async check answers.
     */
    override fun isWeChatInstalled() {
        if (fromType == 7 || fromType == 8) {
            if (CarrierChecker.isVerified() && QuickLoginChecker.isAvailable(context)) {
                QuickLoginChecker.checkQuickLogin(context, object : QuickLoginListener {
                    override fun onPhoneAvailable() {
                        val sharedPreferencesHelper = SharedPrefsHelper.getInstance(context, "sp_user_login_quick_login")
                        val phone = sharedPreferencesHelper.getStringOrNull("user_login_quick_login_phone")
                        if (!phone.isNullOrEmpty()) {
                            view?.setLoginButtonEnabled(true)
                            view?.showTip(phone)
                        } else {
                            view?.setLoginButtonEnabled(false)
                        }
                    }

                    override fun onPhoneUnavailable(errCode: String?, errorMsg: String?) {
                        view?.setLoginButtonEnabled(false)
                    }
                })
            } else {
                view?.setLoginButtonEnabled(false)
            }
        } else {
            view?.setLoginButtonEnabled(false)
        }
        UserLoginUbt.userModuleExpose(context, null, null, null, "usr_bind_phonenumber", "usr_get_phoneCode", "usr_get_phoneCode")
    }

    /**
     * Logs the one-click click first. With the agreement unchecked, from 7 or 8 shows the
     * agreement dialog and any other source shows an error and disables the button. With it
     * checked, the flow goes straight to handlePhoneCode.
     */
    override fun onAuthCancelTip(phone: String?) {
        trackOneClickBinding()
        if (!protocolChecked) {
            if (fromType == 7 || fromType == 8) {
                showBindDialog(phone, LoginProtocolHelper.buildWechatProtocolText(context))
            } else {
                view?.showError("一键绑定不可用")
                view?.setLoginButtonEnabled(false)
            }
        } else {
            handlePhoneCode(phone)
        }
    }

    /**
     * coordinate is the slider position sent with the stored phone. Success and error 6008 both
     * open the verification page and finish the screen, and 6008 also shows the server message.
     * 107 marks the agreement area with the swipe error text, 115 opens the voice-code screen, 105
     * and 116 show the limit dialog, and any other code shows its message.
     */
    override fun requestSwipeCaptcha(coordinate: Int) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            swipeCaptchaPresenter.sendCodeWithCaptcha(phone, coordinate, {
                view?.showMessage(getString(R.string.get_vercode_success))
                view?.onAuthCancelled()
                openVerificationCode(phone)
                view?.finish()
            }, { errCode, errMsg ->
                view?.hideLoading()
                when (errCode) {
                    107 -> {
                        view?.updateAgreementState(true, getString(R.string.swipe_captcha_check_error))
                    }
                    6008 -> {
                        view?.showMessage(errMsg)
                        openVerificationCode(phone)
                        view?.finish()
                    }
                    115 -> {
                        VoiceCodeActivity.start(context, phone, 7)
                        view?.finish()
                    }
                    105, 116 -> {
                        view?.onAuthCancelled()
                        if (!limitDialog.isShowing) {
                            limitDialog.show()
                        }
                    }
                    else -> {
                        view?.showMessage(errMsg)
                        view?.onAuthCancelled()
                    }
                }
            })
        } else {
            // Offline, no request is made: a message is shown, loading is cleared and the auth
            // state is reset.
            view?.showMessage(getString(R.string.user_mine_request_error))
            view?.hideLoading()
            view?.onAuthCancelled()
        }
    }

    /**
     * Validation checks only length: a 10-character string is rejected and any 11 characters are
     * accepted. Sources 8, 9 and 10 go straight to SMS sending. Others store the input metrics and
     * verify the WeChat token first, then log the click.
     */
    override fun showPhoneNumber(phone: String) {
        if (TextUtils.isEmpty(phone)) {
            view?.showError(getString(R.string.msg_phone_empty))
        } else if (phone.length != 11) {
            view?.showError(getString(R.string.msg_phone_invalid))
        } else {
            this.phone = phone
            if (fromType == 8 || fromType == 9 || fromType == 10) {
                checkPhoneStatus(phone)
            } else {
                trackLoginOperate()
                verifyWeChatSms(weChatInfoToken, phone, isQuickBindType = false, from = fromType)
                UserLoginUbt.onLoginClickEvent(context, "usr", "usr_bind_phonenumber", "usr_get_phoneCode", phone)
            }
        }
    }

    /**
     * Clears the input by writing an empty number back to the view.
     */
    override fun clearPhoneInput() {
        view?.showPhoneNumber("")
    }

    override fun openPlatformAuth(platformType: String) {
        if (context != null) {
            LoginProtocolHelper.openCarrierProtocol(context, platformType)
        }
    }

    /**
     * A null or empty link opens the default "layer?showBtn=false" route resolved by
     * ServerRouteHelper; any other value is opened as given.
     */
    override fun openProtocolLink(link: String?) {
        if (context != null) {
            val intentNavigator = if (TextUtils.isEmpty(link)) {
                IntentNavigator.from(context).open(ServerRouteHelper.resolveUrl("layer?showBtn=false"))
            } else {
                IntentNavigator.from(context).open(link)
            }
            intentNavigator.start()
        }
    }

    /**
     * Fetches a fresh swipe puzzle for the stored phone; the callbacks in verifySwipeCaptcha hide
     * the loading on their branches.
     */
    override fun onSwipeCaptchaRequested() {
        view?.showLoading("")
        verifySwipeCaptcha(phone)
    }

    /**
     * Returns an empty string when there is no context.
     */
    override fun getPlatformTypeName(platformType: String): String? {
        if (context != null) {
            return LoginProtocolHelper.getCarrierProtocolName(context, platformType)
        }
        return ""
    }

    /**
     * The icon is chosen from the state before the flip: when unchecked, the checked icon is shown
     * and protocolChecked becomes true.
     */
    override fun toggleProtocolCheck() {
        view?.showErrorRes(if (protocolChecked) R.drawable.user_icon_protocol_uncheck_new else R.drawable.user_icon_protocol_check_new)
        protocolChecked = !protocolChecked
    }

    /**
     * All session values travel in a nested Bundle under the "bundle" extra, launched with request
     * code 50007.
     */
    fun openVerificationCode(cellphone: String) {
        if (context != null) {
            view?.launchIntent(Intent(context, VerificationCodeActivity::class.java).apply {
                putExtra("bundle", Bundle().apply {
                    putString("encryptUid", encryptUid)
                    putString("phone", cellphone)
                    putString("wechatInfoToken", weChatInfoToken)
                    putInt("from", fromType)
                    putString("aliPayUserInfoToken", aliPayUserInfoToken)
                })
            }, 50007)
        }
    }

    /**
     * 处理发送短信验证码的结果
     */
    private fun onSendCodeResult(errCode: Int, errMsg: String, phone: String) {
        // Only codes 0, 6008 and 115 fall through to openVerificationCode; every other code
        // returns early. For example, 6008 shows the server message and still opens the page,
        // -9999 switches to the image captcha, 99 only hides loading, and 0 also logs a result
        // event.
        when (errCode) {
            0 -> {
                UserLoginUbt.userResultExpose(context,null,"一键登录","true",null,null,null,
                    "usr_bind_phonenumber", "usr_code_result",
                    "usr_code_result")
                view?.hideLoading()
                view?.showMessage(getString(R.string.get_vercode_success))
            }
            -9999 -> {
                view?.hideLoading()
                sendCaptcha(phone, null)
                return
            }
            99 -> {
                view?.hideLoading()
                return
            }
            6008 -> {
                view?.hideLoading()
                view?.showMessage(errMsg)
            }
            115 -> {
                view?.hideLoading()
            }
            105, 116 -> {
                view?.hideLoading()
                view?.onAuthCancelled()
                if (!limitDialog.isShowing) {
                    limitDialog.show()
                }
                return
            }
            else -> {
                view?.showMessage(errMsg)
                view?.hideLoading()
                return
            }
        }
        openVerificationCode(phone)
    }

    /**
     * A null or empty phone shows an error without showing loading. Otherwise the first sendCode
     * callback asks for a swipe puzzle, and the second passes error codes to onSendCodeResult.
     */
    private fun checkPhoneStatus(phone: String?) {
        if (phone.isNullOrEmpty()) {
            view?.showError("获取手机号错误")
            return
        }
        view?.showLoading()
        swipeCaptchaPresenter.sendCode(phone, {
            verifySwipeCaptcha(phone)
        }, { errCode, errMsg ->
            onSendCodeResult(errCode, errMsg, phone)
        })
    }

    /**
     * 校验滑块验证码
     */
    private fun verifySwipeCaptcha(phone: String) {
        // On success the background and slider images and the height go to the view through
        // showQrCode. -9999 switches to the image captcha, 105 and 116 show the limit dialog, and
        // other codes show the message.
        swipeCaptchaPresenter.fetchSwipeCaptcha(phone, { backgroundBitmap, sliderBitmap, height ->
            view?.hideLoading()
            view?.showQrCode(backgroundBitmap, sliderBitmap, height)
        }, { errCode, errMsg ->
            when (errCode) {
                -9999 -> sendCaptcha(phone, null)
                105,
                116 -> {
                    view?.hideLoading()
                    view?.onAuthCancelled()
                    if (!limitDialog.isShowing) {
                        limitDialog.show()
                    }
                }
                else -> {
                    view?.showMessage(errMsg)
                    view?.hideLoading()
                }
            }
        })
    }

    /**
     * 微信验证
     */
    private fun verifyWeChatSms(weChatInfoToken: String, phone: String?, isQuickBindType: Boolean, from: Int) {
        // The token is checked on the server. If the view is null or finishing when the response
        // arrives, nothing else runs. Code 0 with a true verificationResult continues: quick bind
        // starts the SDK flow, and otherwise checkPhoneStatus runs for a non-null phone. Any other
        // answer shows the server message, or a fixed text when it is empty, and closes the
        // screen.
        view?.showLoading()
        coroutine.launch {
            val wechatSmsRequest = PlatformServiceLocator.createService(LoginApi::class.java)
                    .checkWeChatSms(CheckWeChatSMSAction(weChatInfoToken))
            val response = wechatSmsRequest.awaitHiResponse()
            view?.run {
                when {
                    isFinishing() -> {
                        return@launch
                    }
                    response.code == 0 && response.data.verificationResult -> {
                        if (isQuickBindType) {
                            startOneClickLogin(weChatInfoToken, phone, isQuickBindType)
                        } else {
                            hideLoading()
                            if (phone != null) {
                                checkPhoneStatus(phone)
                            }
                        }
                    }
                    else -> {
                        hideLoading()
                        showError(if (TextUtils.isEmpty(response.msg)) "微信授权过期，请重新授权" else response.msg)
                        finish()
                    }
                }
            }
        }
    }

    /**
     * 开启一键登录
     */
    private fun startOneClickLogin(weChatInfoToken: String, phone: String?, isQuickBindType: Boolean) {
        // mService is still null when no SDK type is found or when the platform lookup casts to
        // null. The check after the if block then hides the dialog and disables the button. That
        // check runs right after startAuth returns, before any auth callback.
        var mService: QuickLoginPlatform? = null
        CantCancelLoadingDialogHelper.showLoading(context, loadingDialog)

        val quickLoginSdkType = MobTechAuthUtil.getQuickLoginPlatformSdkType(context)
        val platformType = MobTechAuthUtil.getPlatformType(context)
        if (quickLoginSdkType != null) {
            UserLoginUbt.onExchangeTokenExpose(context)
            mService = HelloThirdPartyAuth.getTargetPlatform(quickLoginSdkType) as QuickLoginPlatform?
            mService?.startAuth(context, object : AuthListener<String> {
                // A plain member of the listener object, not an override; onSuccess forwards to
                // it. fromType 7 sends a login and 8 sends a bind, and any other value sends
                // nothing.
                fun onAuthToken(authData: String?) {
                    if (authData != null) {
                        CantCancelLoadingDialogHelper.hideLoading(context, loadingDialog)
                        when (fromType) {
                            7 -> {
                                loginWithWeChat(weChatInfoToken, phone, isQuickBindType, authData, quickLoginSdkType, platformType)
                            }
                            8 -> {
                                bindPhoneNumber(weChatInfoToken, phone, isQuickBindType, authData, quickLoginSdkType, platformType)
                            }
                        }
                    }
                }

                override fun onFailed(errorCode: String, error: String) {
                    CantCancelLoadingDialogHelper.hideLoading(context, loadingDialog)
                    view?.setLoginButtonEnabled(false)
                }

                override fun onSuccess(result: String?) {
                    onAuthToken(result)
                }
            })
        }
        if (mService == null) {
            CantCancelLoadingDialogHelper.hideLoading(context, loadingDialog)
            view?.setLoginButtonEnabled(false)
        }
    }

    /**
     * 微信登录
     */
    private fun loginWithWeChat(weChatInfoToken: String, phone: String?, isQuickBindType: Boolean, authData: String?, quickLoginSdkType: String?, platformType: String?) {
        // Carrier fields are filled only for quick bind. "CMCC" uses the raw authData as userToken
        // with cardNumType "1". Any other SDK type is parsed as JSON for processId, token,
        // authCode and opToken with cardNumType "6", where a missing key gives "" through
        // optString and authData that is not JSON makes JSONObject throw.
        val action = WeChatLoginAction(0, null, null, weChatInfoToken, phone)
        if (isQuickBindType) {
            if (quickLoginSdkType != null) {
                when (quickLoginSdkType) {
                    "CMCC" -> {
                        action.userToken = authData ?: ""
                        action.cardNumType = "1"
                    }
                    else -> {
                        if (authData != null) {
                            val jsonObject = JSONObject(authData)
                            val processId = jsonObject.optString("processId")
                            val authtoken = jsonObject.optString("token")
                            val authCode = jsonObject.optString("authCode")
                            val opToken = jsonObject.optString("opToken")
                            action.processId = processId
                            action.userToken = authtoken
                            action.authCode = authCode
                            action.opToken = opToken
                            action.cardNumType = "6"
                        }
                    }
                }
            }

            // Any platformType other than these three leaves mobileType at the value
            // WeChatLoginAction was built with.
            when (platformType) {
                "CM" -> action.mobileType = 0
                "CU" -> action.mobileType = 1
                "CT" -> action.mobileType = 2
            }
            action.quickBindFlag = isQuickBindType
            // Location fields come from LocationManager2's last stored values, read at request
            // time.
            action.adCode = LocationManager2.getInstance().adCode
            action.cityCode = LocationManager2.getInstance().cityCode
            action.latitude = LocationManager2.getInstance().lastLatLng.latitude.toString()
            action.longitude = LocationManager2.getInstance().lastLatLng.longitude.toString()
            action.clientId = ClientIdUtil.getClientId(context)
        }
        // WeChatLoginPresenter2 performs the request and reports back through these callbacks, and
        // this class handles only the tracking events and the outcome.
        weChatLoginModel.login(action, object : WeChatLoginCallbacks.LoginResultListener {
            override fun ubtBeforeLogin() {
                UserLoginUbt.userModuleExpose(context, UserLoginUbt.loginGuid, "微信登录")
            }

            override fun ubtAfterLogin(response: HiResponse<LoginInfo>) {
                val isSuccess = response?.isSuccess.toString()
                val code = response?.code.toString()
                val msg = response?.msg
                val duration = UserLoginUbt.getLoginDuration()
                UserLoginUbt.userResultExpose(context, UserLoginUbt.loginGuid, "微信登录", isSuccess, code, msg, null, null, null, null, duration)
            }

            override fun failure(response: HiResponse<LoginInfo>) {
                if (response != null) {
                    handleFailure(response.code, response.msg)
                }
            }

            // The screen is finished before LoginPresenter takes the LoginInfo.
            override fun succeed(response: HiResponse<LoginInfo>) {
                view?.finish()
                doAfterLogin(response?.data)
            }
        })
    }

    /**
     * 封装执行登录流程方法
     */
    private fun doAfterLogin(data: LoginInfo?) {
        // Both the login path and the bind path end here, passing 4 and the LoginInfo to
        // LoginPresenter.
        loginPresenter.login(4, data)
    }

    /**
     * 微信绑定手机号码
     */
    private fun bindPhoneNumber(weChatInfoToken: String?, phone: String?, isQuickBindType: Boolean, authData: String?, quickLoginSdkType: String?, platformType: String?) {
        // For quick bind this builds the same carrier and location payload as loginWithWeChat, on
        // AccountBindPhoneNumber with type "appWechatBindPhoneNumber". It also stores the passed
        // token in the weChatInfoToken field.
        val accountBindPhoneNumber = AccountBindPhoneNumber(phone, null, encryptUid)
        if (isQuickBindType) {
            if (quickLoginSdkType != null) {
                when (quickLoginSdkType) {
                    "CMCC" -> {
                        accountBindPhoneNumber.userToken = authData ?: ""
                        accountBindPhoneNumber.cardNumType = "1"
                    }
                    else -> {
                        if (authData != null) {
                            val jsonObject = JSONObject(authData)
                            val processId = jsonObject.optString("processId")
                            val authtoken = jsonObject.optString("token")
                            val authCode = jsonObject.optString("authCode")
                            val opToken = jsonObject.optString("opToken")
                            accountBindPhoneNumber.processId = processId
                            accountBindPhoneNumber.userToken = authtoken
                            accountBindPhoneNumber.authCode = authCode
                            accountBindPhoneNumber.opToken = opToken
                            accountBindPhoneNumber.cardNumType = "6"
                        }
                    }

                }
            }
            // The field is replaced only when a non-null token is passed.
            if (weChatInfoToken != null) {
                this.weChatInfoToken = weChatInfoToken
            }
            when (platformType) {
                "CM" -> accountBindPhoneNumber.mobileType = 0
                "CU" -> accountBindPhoneNumber.mobileType = 1
                "CT" -> accountBindPhoneNumber.mobileType = 2
            }
            accountBindPhoneNumber.quickBindFlag = isQuickBindType
            accountBindPhoneNumber.adCode = LocationManager2.getInstance().adCode
            accountBindPhoneNumber.cityCode = LocationManager2.getInstance().cityCode
            accountBindPhoneNumber.latitude = LocationManager2.getInstance().lastLatLng.latitude.toString()
            accountBindPhoneNumber.longitude = LocationManager2.getInstance().lastLatLng.longitude.toString()
            accountBindPhoneNumber.clientId = ClientIdUtil.getClientId(context)
            accountBindPhoneNumber.accountBindPhoneNumberType = "appWechatBindPhoneNumber"
        }
        view?.showLoading()
        coroutine.launch {
            val wechatSmsRequest = PlatformServiceLocator.createService(ChangeMobileService::class.java).bindPhoneNumber(accountBindPhoneNumber)
            val response = wechatSmsRequest.awaitHiResponse()
            // Loading is hidden before the result is checked. A response that is neither a success
            // nor an API failure shows the request error and disables the button.
            view?.hideLoading()
            // Success finishes the screen and completes the login, and an API failure goes through
            // handleFailure.
            when {
                response.isSuccess -> {
                    view?.finish()
                    doAfterLogin(response.data)
                }
                response.isApiFailed -> {
                    handleFailure(response.code, response.msg)
                }
                else -> {
                    view?.showMessage(getString(R.string.user_mine_request_error))
                    view?.setLoginButtonEnabled(false)
                }
            }
        }
    }

    /**
     * Passes the code and message to onFailed, then disables the login button.
     */
    private fun handleFailure(code: Int, msg: String) {
        onFailed(code, msg)
        view?.setLoginButtonEnabled(false)
    }

    /**
     * A null protocol text means one-click binding is not offered. The dialog is created once and
     * later calls only replace its content. Its confirm action ticks the checkbox through
     * toggleProtocolCheck before running handlePhoneCode, so a later tap skips the dialog.
     */
    private fun showBindDialog(phone: String?, loginProtocolText: SpannableStringBuilder?) {
        if (loginProtocolText == null) {
            view?.showError("一键绑定不可用")
            view?.setLoginButtonEnabled(false)
        } else if (context != null) {
            val contentView = LoginProtocolHelper.createContentView(context, loginProtocolText)
            if (!protocolChecked) {
                if (confirmDialog == null) {
                    confirmDialog = LoginProtocolHelper.createAgreementDialog(context, contentView, {
                        toggleProtocolCheck()
                        handlePhoneCode(phone)
                    })
                } else {
                    confirmDialog?.setContentView(contentView)
                }
                if (confirmDialog?.isShowing == false) {
                    confirmDialog?.show()
                }
            } else {
                handlePhoneCode(phone)
            }
        }
    }

    /**
     * From 7 the WeChat token is verified before the SDK flow starts; from 8 the SDK flow starts
     * directly. Any other source shows an error and disables the button.
     */
    private fun handlePhoneCode(phone: String?) {
        if (fromType == 7) {
            verifyWeChatSms(weChatInfoToken, phone, isQuickBindType = true, from = fromType)
        } else if (fromType == 8) {
            startOneClickLogin(weChatInfoToken, phone, isQuickBindType = true)
        } else {
            view?.hideLoading()
            view?.showError("一键绑定不可用")
            view?.setLoginButtonEnabled(false)
        }
    }

    /**
     * The businessType tag is "wechat" for from 7 or 8, "alipay" for 9 or 10, and empty for any
     * other source.
     */
    private fun trackOneClickBinding() {
        if (context != null) {
            var businessType = ""
            when (fromType) {
                7, 8 -> businessType = "wechat"
                9, 10 -> businessType = "alipay"
            }
            UserLoginUbt.onLoginClickEvent(context, null, "usr_third_one_click_binding", "usr_one_click_binding", null, businessType)
        }
    }

}
