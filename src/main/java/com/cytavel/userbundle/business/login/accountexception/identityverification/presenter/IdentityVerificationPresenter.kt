/*
 * Drives an identity check used for risky logins and account recovery: it validates a typed name
 * or phone plus an ID card number, then runs one of two remote verification chains. On each call,
 * submit reads a config-center switch. When the switch is off, it requests an auth token and hands
 * off to an external identity-verify flow. When it is on, it matches the ID card, fetches
 * face-auth info and launches face authentication. Success either continues the login through a
 * wrapped LoginPresenter or opens the change-mobile screen with extras saved by handleIntent,
 * while a separate captcha path looks up accounts for a number. All network work runs in coroutine
 * launches and reports back through the view and the stored VerifyResultCallback.
 */
package com.cytavel.userbundle.business.login.accountexception.identityverification.presenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.presenter.impl.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.ClientIdUtil
import com.cytavel.bundlelibrary.util.DeviceInfoUtils
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.facebundle.AuthCallbacks
import com.cytavel.facebundle.FaceAuthManager
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.facebundle.model.FaceAuthConfig
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.identityverify.IdentityVerify
import com.cytavel.identityverify.IdentityVerifyListener
import com.cytavel.mapbundle.LocationManager2
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.rentcar.R
import com.cytavel.router.ServiceRouter
import com.cytavel.swipecaptchaimpl.HelloSwipeCaptcha
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListenerV2
import com.cytavel.userbundle.business.login.accountexception.loginchangemobile.LoginChangeMobileActivity
import com.cytavel.userbundle.business.login.api.LoginApi
import com.cytavel.userbundle.business.login.manager.LoginActivityManager
import com.cytavel.userbundle.business.login.model.api.CheckIDCardInfoMatchAction
import com.cytavel.userbundle.business.login.model.api.ContinueLoginAction
import com.cytavel.userbundle.business.login.model.api.GetUserFaceAuthInfoAction
import com.cytavel.userbundle.business.login.model.api.UserAuthVerificationAction
import com.cytavel.userbundle.business.login.model.api.UserDesensitizationAction
import com.cytavel.userbundle.business.login.model.api.UserDesensitizationByPhoneAction
import com.cytavel.userbundle.business.login.model.entity.LoginFaceAuthInfo
import com.cytavel.userbundle.business.login.model.entity.UserAuthVerificationInfo
import com.cytavel.userbundle.business.login.presenter2.LoginPresenter
import com.cytavel.userbundle.business.login.presenter2.LoginView
import com.cytavel.userbundle.service.PlatformServiceLocator
import kotlinx.coroutines.launch

/**
 * 身份校验
 */
class IdentityVerificationPresenter(
    context: Context, view: IdentityVerificationContract.IdentityVerificationView
) :
    BasePresenter(
        context,
        view as ErrorView
    ), IdentityVerificationContract {

    /**
     * The same view object is typed by the contract here, but the constructor also passes it to
     * the base as ErrorView, and loginPresenter casts it to LoginView.LoginPage, so the view must
     * implement all three or a ClassCastException is thrown.
     */
    val verificationView: IdentityVerificationContract.IdentityVerificationView =
        view
    //用户输入姓名还是手机号
    private var verificationType = 1
    //是否开启实名制
    private var idCardRequired = true

    /**
     * Although lazy, this is built during construction, because the init block below registers its
     * jump listener on it; Kotlin runs initializers and init blocks in declaration order, so
     * verificationView is already set by then.
     */
    private val loginPresenter: LoginPresenter by lazy {
        LoginPresenter(context, verificationView as LoginView.LoginPage)
    }

    //用户手机号
    private var userPhone = ""

    //登录方式
    private var loginType = 1
    //找回账号是否开启人脸校验（配置中心）
    private var faceVerifyEnabled = false
    //是否由token失效进入
    private var isFromTokenInValid: Boolean = false
    //下一步按钮回调
    private var verifyResultCallback: VerifyResultCallback? = null

    //滑块
    private val captcha by lazy {
        // Built on the first showCaptcha call; the cast requires the presenter's context to be a
        // BaseActivity.
        HelloSwipeCaptcha(context as BaseActivity, DeviceInfoUtils.getDeviceId(context))
    }

    /**
     * Without extras, every field keeps its default. With extras but no type key, getInt yields 0,
     * which takes the showEmpty branch; only 1 (name entry) shows the retry state.
     */
    override fun handleIntent(intent: Intent) {
        intent.extras?.let {
            verificationType = it.getInt("key_identity_verification_type", 0)
            userPhone = it.getString("key_identity_verification_user_phone", "")
            loginType = it.getInt("key_identity_verification_login_type", 1)
            isFromTokenInValid = it.getBoolean("isFromTokenInValid", false)
        }
        if (verificationType == 1) {
            verificationView.showRetry()
        } else {
            verificationView.showEmpty()
        }
    }

    /**
     * checkNumber runs only after the slider succeeds, and it receives the validateId that the
     * captcha returned. A failure shows the captcha message only when it is non-empty, and
     * otherwise stays silent.
     */
    override fun showCaptcha(personalNumber: String) {
        captcha.showPositiveV2(object : OnSwipeCaptchaListenerV2 {
            override fun onSuccess(validateId: String?) {
                super.onSuccess(validateId)
                checkNumber(personalNumber, validateId)
            }

            override fun onFail(code: Int, msg: String?, validateId: String?) {
                super.onFail(code, msg, validateId)
                if (!TextUtils.isEmpty(msg)) {
                    verificationView.showError(msg)
                }
            }
        })
    }

    /**
     * 提交
     */
    override fun submit(
        str: String,
        encryptUid: String,
        idCardNum: String,
        nextOnListener: VerifyResultCallback
    ) {
        // This click event fires before validation, so rejected taps are counted too. It reads the
        // switch value from the previous submit because the flag is refreshed later inside the
        // coroutine; on the first submit the value is false.
        if (!faceVerifyEnabled) trackClickIdCheck()
        // Checks run in order: empty input, phone length for type 2, then the ID card only when
        // idCardRequired. Each failure returns before the callback is stored or the Next button is
        // disabled.
        if (TextUtils.isEmpty(str)) {
            verificationView.showError(
                getString(
                    if (verificationType == 1)
                        R.string.user_str_input_hl_name
                    else R.string.user_str_input_hl_phone
                )
            )
            return
        }

        // Only the length is checked, so a 10-digit entry such as 1380000000 is rejected, while
        // any 11 characters pass.
        if (verificationType == 2 && str.length != 11) {
            verificationView.showError(getString(R.string.msg_phone_invalid))
            return
        }

        if (idCardRequired && TextUtils.isEmpty(idCardNum)) {
            verificationView.showError(getString(R.string.person_passport_hint))
            return
        }

        // Stored so that later asynchronous steps (face-auth failure, identity-verify failure,
        // face-info failure) can re-enable the Next button; each submit overwrites it.
        verifyResultCallback = nextOnListener
        nextOnListener.onNextEnabled(false)
        verificationView.showLoading()
        coroutine.launch {
            // Read on every submit, so a config change takes effect without reopening the screen;
            // an absent key defaults to false, which selects the identity-verify path.
            faceVerifyEnabled =
                ConfigCenterManager.getInstance().getModuleTweak(
                    "Platform"
                ).getBoolean("user_retrieve_face_verify_enable", false) == true
                val api = PlatformServiceLocator.instance.createService(LoginApi::class.java)

                // Switch off: the server returns a verification URL and token, and the external
                // identity-verify flow is started from that response.
                if (!faceVerifyEnabled) {
                    //未开启人脸校验时走身份核验流程
                    val action = UserAuthVerificationAction()
                    action.mobile = str
                    action.verificationAuthToken = action.verificationAuthToken
                    action.encryptUid = encryptUid

                    val response = api.userAuthVerification(action).awaitHiResponse(
                        this@IdentityVerificationPresenter
                    )
                    verificationView.hideLoading()
                    if (response.isSuccess) {
                        trackExpose(true)
                        // The typed value is forwarded as the mobile, together with encryptUid, so
                        // the second userAuthVerification call after the external flow targets the
                        // same account.
                        startIdentityVerify(response.data, str, encryptUid)
                    } else {
                        trackExpose(false)
                        nextOnListener.onNextEnabled(true)
                    }
                    // This leaves only the coroutine, so the ID-card and face path below runs only
                    // when the switch is on.
                    return@launch
                }
                //先进行实名制
                val action = CheckIDCardInfoMatchAction()
                // Name entry sends the real name with the phone from the intent as scene 1; phone
                // entry sends scene 2 with either the typed phone or the encrypted uid.
                if (verificationType == 1) {
                    action.realName = str
                    action.scene = 1
                    action.mobile = userPhone
                } else {
                    // An empty encryptUid means the account is identified by the typed number;
                    // otherwise the encrypted id is sent and mobile is left unset.
                    if (encryptUid == "") {   //encryptUid 为空时使用输入的手机号
                        action.mobile = str
                    } else {
                        action.encryptUid = encryptUid
                    }
                    action.scene = 2
                }
                action.cardId = idCardNum
                action.clientId = ClientIdUtil.getClientId(context)

                val response = api.checkIdCardInfoMatch(action).awaitHiResponse(
                    this@IdentityVerificationPresenter
                )

                if (response.isSuccess) {
                    trackIdCheck(true)
                    verificationView.hideLoading()
                    if (verificationType == 2) {    //手机号的情况，直接用输入的手机号替换
                        // For phone entry, userPhone is replaced so the face-info lookup and the
                        // later change-mobile extras use the number just verified.
                        userPhone = str
                    }
                    getUserFaceAuthInfo(userPhone, encryptUid, idCardNum)
                }
                else {
                    trackIdCheck(false)
                    verificationView.hideLoading()
                    nextOnListener.onNextEnabled(true)
                }

        }
    }

    /**
     * The desensitization endpoint is chosen by idCardRequired, and a null captcha id is sent as
     * an empty string. The view receives either accounts with a null message or null accounts with
     * the server message.
     */
    private fun checkNumber(personalNumber: String, validateId: String?) {
        verificationView.showLoading()
        coroutine.launch {
            val api = PlatformServiceLocator.instance.createService(LoginApi::class.java)
            val response = if(!idCardRequired){
                //关闭实名制的情况下走脱敏
                api.userDesensitizationByPhone(
                    UserDesensitizationByPhoneAction(personalNumber, validateId ?: "")
                ).awaitHiResponse(this@IdentityVerificationPresenter)
            }else{
                //开启实名制则走开启实名制接口
                api.userDesensitization(
                    UserDesensitizationAction(personalNumber, validateId ?: "")
                ).awaitHiResponse(this@IdentityVerificationPresenter)
            }

            verificationView.hideLoading()
            if (response.isSuccess) {
                verificationView.showAccounts(response.data, null)
            } else {
                verificationView.showAccounts(null, response.msg)
            }
        }
    }

    /**
     * The scene is sent as the string form of verificationType, so phone entry sends "2". The
     * identifier rule matches submit: mobile when encryptUid is empty, otherwise the encrypted id.
     */
    private fun getUserFaceAuthInfo(mobile: String, encryptUid: String, idCardNum:String) {
        coroutine.launch {
            val api = PlatformServiceLocator.instance.createService(LoginApi::class.java)

            val action = GetUserFaceAuthInfoAction()
            if (encryptUid == "") {   //encryptUid 为空时使用手机号
                action.mobile = mobile
            } else {
                action.encryptUid = encryptUid
                }
            action.cardId = idCardNum
            action.scene = verificationType.toString()
            action.clientId = ClientIdUtil.getClientId(context)

            val response = api.getUserFaceAuthInfo(action).awaitHiResponse(
                this@IdentityVerificationPresenter
            )

            // Loading was already hidden by submit before this request; on failure only the Next
            // button is re-enabled.
            if (response.isSuccess) {
                verificationView.hideLoading()
                startFaceAuth(response.data, encryptUid)
            } else {
                verifyResultCallback?.onNextEnabled(true)
            }

        }
    }

    //跳用户自己的人脸实名制
    private fun startFaceAuth(authInfo: LoginFaceAuthInfo, encryptedMobil: String) {
        // The server-supplied authInfo string configures the face SDK, and faceOrderId from the
        // same response identifies the result in later steps.
        val config = FaceAuthConfig(context, authInfo.authInfo)
        FaceAuthManager.startAuth(config, object : AuthCallbacks.AuthListener2 {
            override fun onAuthSuccess(data: AuthSuccessData?) {
                trackFaceCheck(true)
                // Type 1 (risky login) finishes the login with the face order id. Any other type
                // opens the change-mobile screen; encryptedMobil carries the encryptUid passed
                // from getUserFaceAuthInfo and is stored under the encrypt-uid key.
                if (verificationType == 1) {
                    continueLogin(authInfo.faceOrderId)
                } else {
                    val bundle = Bundle().apply {
                        putString("key_login_change_mobile_face_auth_order_id", authInfo.faceOrderId)
                        putString("key_login_change_mobile_user_phone", userPhone)
                        putString("key_login_change_mobile_encrypt_uid", encryptedMobil)
                        putInt("key_login_change_mobile_login_type", loginType)
                        putBoolean("isFromTokenInValid", isFromTokenInValid)

                    }
                    LoginChangeMobileActivity.start(context, bundle)
                }
            }

            override fun onAuthFail(errCode: String?, errMsg: String?) {
                trackFaceCheck(false)
                // A null or blank SDK message falls back to the generic failure text, and the
                // button is re-enabled so the user can retry.
                verificationView.showMessage(
                    if (errMsg.isNullOrBlank()) getString(R.string.autonym_failed) else errMsg
                )
                verifyResultCallback?.onNextEnabled(true)
            }

        })
    }

    /**
     * 身份核验
     */
    private fun startIdentityVerify(userAuthVerificationInfo: UserAuthVerificationInfo?, mobile: String, encryptUid: String) {
        // A null response body ends here without touching the view or the Next button.
        if (userAuthVerificationInfo == null) return
        // The external flow starts only when the server returned a token; verificationAuthURL is
        // passed along as the page that flow opens.
        userAuthVerificationInfo.verificationAuthToken?.let { token ->
            IdentityVerify.start(
                context, userAuthVerificationInfo.verificationAuthURL, token,
                mobile,
                object : IdentityVerifyListener {
                    // After the external flow succeeds, the account is confirmed server-side with
                    // a second userAuthVerification call, this time carrying the token that the
                    // flow returned.
                    override fun onSuccess(authToken: String?) {
                        coroutine.launch {
                            val api = PlatformServiceLocator.instance.createService(LoginApi::class.java)
                            val action = UserAuthVerificationAction()
                            action.mobile = mobile
                            action.verificationAuthToken = authToken
                            action.encryptUid = encryptUid
                            val response = api.userAuthVerification(action).awaitHiResponse(
                                this@IdentityVerificationPresenter
                            )
                            verificationView.hideLoading()
                            if (response.isSuccess) {
                                val bundle = Bundle().apply {
                                    // The extras carry the token from the first server response,
                                    // not the authToken returned by the external flow.
                                    putString(
                                        "key_login_change_mobile_verification_auth_token",
                                        userAuthVerificationInfo.verificationAuthToken
                                    )
                                    // The change-type extra is added only while the face switch
                                    // reads false at callback time.
                                    if (!faceVerifyEnabled) {
                                        putInt("key_login_change_mobile_change_type", 1)
                                    }
                                    putString("key_login_change_mobile_user_phone", userPhone)
                                    putString("key_login_change_mobile_encrypt_uid", encryptUid)
                                    putInt("key_login_change_mobile_login_type", loginType)
                                    putBoolean("isFromTokenInValid", isFromTokenInValid)
                                }
                                LoginChangeMobileActivity.start(context, bundle)
                            } else {
                                verificationView.showMessage(
                                    if (response.msg.isNullOrBlank()) getString(R.string.autonym_failed) else response.msg
                                )
                            }

                        }
                    }

                    // The error code is ignored; the user always sees the generic failure text and
                    // gets the button back.
                    override fun onFailure(errorCode: String?) {
                        verificationView.showMessage(getString(R.string.autonym_failed))
                        verifyResultCallback?.onNextEnabled(true)
                    }
                })
        }
    }

    /**
     * Resumes a risk-controlled login using the face order id, the stored phone, the current
     * location and the client id. On success, the server data and the intent's loginType go to
     * loginPresenter.login, whose jump listener (set in init) closes the login screens.
     */
    private fun continueLogin(faceOrderId: String) {
        verificationView.showLoading()
        coroutine.launch {
            val api = PlatformServiceLocator.instance.createService(LoginApi::class.java)
            val action = ContinueLoginAction()
            action.faceOrderId = faceOrderId
            action.mobile = userPhone
            action.adCode = LocationManager2.getInstance().adCode
            action.cityCode =
                LocationManager2.getInstance().cityCode
            action.latitude = LocationManager2.getInstance().lastLatLng.latitude.toString()
            action.longitude = LocationManager2.getInstance().lastLatLng.longitude.toString()
            action.clientId = ClientIdUtil.getClientId(context)
            val response = api.continueLogin(action).awaitHiResponse(
                this@IdentityVerificationPresenter
            )
            if (response.isSuccess) {
                verificationView.hideLoading()
                loginPresenter.login(loginType, response.data)
            } else {
                verificationView.hideLoading()
            }
        }
    }

    override fun getVerificationType(): Int = verificationType

    /**
     * 是否开启实名制
     */
    override fun setIdCardRequired(idCardRequired: Boolean) {
        // The view is told first. The field then governs whether submit demands an ID card and
        // which desensitization endpoint checkNumber calls.
        verificationView.showLoading3(idCardRequired)
        this.idCardRequired = idCardRequired

    }

    /**
     * This runs after the property initializers above it. Once LoginPresenter reports a page jump,
     * every login-related activity is closed, and the app navigates home only when this screen was
     * opened because a token became invalid.
     */
    init {
        loginPresenter.setJumpPageListener {
            //关闭所有登录相关界面
            LoginActivityManager.getInstance().finishAll()
            //token失效进入时返回首页
            if(isFromTokenInValid){
                ServiceRouter.build(context, "/app/home").navigate()
            }
        }
    }

    /**
     * 身份证校验结果埋点
     */
    private fun trackIdCheck(isSucess : Boolean){
        // Records the ID-card match result. Type 1 logs under the risky-login control and key; any
        // other type logs under the account-retrieval ones, with the result stored as a success or
        // failure string.
        val result = if(isSucess){
            "成功"
        }else{
            "失败"
        }
        val eventMap = HashMap<String, String>().apply {
            put("result", result)
        }
        val controlName: String
        val eventKey: String
        if(verificationType == 1){
            controlName = "user_login"
            eventKey = "user_login_risklogin_idcheck"
        }else{
            controlName = "user_loginchange"
            eventKey = "user_accountretrieval_idcheck"
        }
        UbtUtil.addClickBtn(controlName, eventKey, "usr", eventMap)
    }

    /**
     * Records the face-auth result, using the same type mapping as trackIdCheck but with
     * face-check event keys.
     */
    private fun trackFaceCheck(isSuccess: Boolean){
        val result = if(isSuccess){
            "成功"
        }else{
            "失败"
        }
        val eventMap = HashMap<String, String>().apply {
            put("result", result)
        }
        val controlName: String
        val eventKey: String
        if(verificationType == 1){
            controlName = "user_login"
            eventKey = "user_login_risklogin_facecheck"
        }else{
            controlName = "user_loginchange"
            eventKey = "user_accountretrieval_facecheck"
        }
        UbtUtil.addClickBtn(controlName, eventKey, "usr", eventMap)
    }

    /**
     * Sent once per first userAuthVerification response on the non-face path, as an exposure with
     * a fixed page id and a count of 1.
     */
    private fun trackExpose(isSuccess: Boolean) {
        val event = if (isSuccess) ExposeEvent(
            "usr", //页面id，目前先填usr
            "user_loginchange", //对应UBT平台控件名
            "usr_accountrefund_verification_success", //自定义的位置信息，默认填写同eventKey
            "usr_accountrefund_verification_success", //对应UBT平台eventkey
            1
        ) else ExposeEvent(
            "usr",
            "user_loginchange",
            "usr_accountrefund_verification_success",
            "usr_accountrefund_verification_success",
            1
        )//曝光日志，固定填1
        HiUbtManager.getInstance().trackEvent(event)
    }

    /**
     * Sent from submit only when the face switch last read false, before any input validation.
     */
    private fun trackClickIdCheck(){
        val event = ClickButtonEvent(
            "usr",//页面id，目前先填usr
            "user_loginchange",//对应UBT平台控件名
            "usr_accountretrieval_Idcheck"//对应UBT平台eventkey
        )
        HiUbtManager.getInstance().trackEvent(event)
    }

    /**
     * 下一步按钮是否可点击的回调
     */
    interface VerifyResultCallback {
        /**
         * The presenter passes false while a request chain is running, and true when a step fails
         * so the user can try again.
         */
        fun onNextEnabled(enabled: Boolean)
    }
}
