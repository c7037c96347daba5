/*
 * Runs the retrieve-password screen. Requesting a code goes from requestVerificationCode to
 * requestCaptcha and then handleCaptchaInfo, which either starts the 60-second resend countdown or
 * opens an image-captcha dialog. That dialog's input comes back through onInputFinish to
 * requestCaptcha. Submitting encrypts the password with the security kit and calls
 * requestRetrievePassword, which may detour through verifyIdentity and then resend the same
 * request. The phone field and the countdown state are shared across these paths, and countdown
 * ticks run on a pool thread that posts view updates to the main looper.
 */
package com.cytavel.userbundle.business.securitypsw.retrieve.presenter

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.impl.LoginPresenter
import com.cytavel.bundlelibrary.util.DeviceInfoUtils
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.rentcar.R
import com.cytavel.securitykit.HelloSecurityKit
import com.cytavel.securitykit.listener.OnSecurityInfoListener
import com.cytavel.securitykit.model.entity.SecurityInfo
import com.cytavel.publicbundle.util.StringUtils2
import com.cytavel.userbundle.business.account.model.entity.UserEntityVerify
import com.cytavel.userbundle.business.account.verify.AccountVerifier
import com.cytavel.userbundle.business.login.api.LoginApi
import com.cytavel.userbundle.business.login.model.api.CaptchaAction
import com.cytavel.userbundle.business.login.model.api.ImageCaptchaAction
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo
import com.cytavel.userbundle.business.login.view.ImageCaptchaView
import com.cytavel.userbundle.business.securitypsw.api.SecurityPSWApi
import com.cytavel.userbundle.business.securitypsw.util.SecurityPSWMatcher
import com.cytavel.userbundle.business.securitypsw.model.api.RetrievePasswordRequest
import com.cytavel.userbundle.business.securitypsw.model.entity.SecurityPSWMatchStatus
import com.cytavel.userbundle.service.AuthServiceLocator
import com.cytavel.userbundle.service.PlatformServiceLocator
import com.cytavel.userbundle.login.LoginUtils
import kotlinx.coroutines.launch
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Serves as the screen's presenter and as the listener for the image-captcha view it creates.
 */
class RetrievePasswordPresenter(context: Context, val view: RetrievePasswordContract.RetrievePasswordView): LoginPresenter(context, view),
        ImageCaptchaView.OnCaptchaImageListener, RetrievePasswordContract {

    companion object {
        /**
         * 60秒倒计时
         */
        private const val COUNTDOWN_TIME_OVER = 60
    }

    /**
     * 倒计时已走的秒数
     */
    private var remainingSecond = 0

    /**
     * Countdown ticks fire on the executor thread, so each view update is posted here to run on
     * the main thread.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * This is null while no countdown runs. startCountdownTime creates it, and stopCountdownTime
     * shuts it down and clears it.
     */
    private var executorService: ScheduledExecutorService? = null

    /**
     * 密码安全控件
     */
    private val securityKit: HelloSecurityKit by lazy {
        // The kit is built lazily on the first submit, and the cast requires the presenter's
        // context to be a BaseActivity.
        HelloSecurityKit((context as BaseActivity), DeviceInfoUtils.getDeviceId(context))
    }
    /**
     * 图形验证码
     */
    private var imageCaptchaView: ImageCaptchaView? = null

    /**
     *图形验证码弹框
     */
    private var captchaDialog: EasyBikeDialog? = null

    /**
     * 用户手机号
     */
    private var phone = ""


    /**
     * 发送验证码的tick
     */
    private val sendDealyRunnable = Runnable {
        // This runs on the pool thread. With remainingSecond at 60 it shows "0s" and moves to 61,
        // so the next tick sees 61 > 60 and stops the countdown.
        mainHandler.post(if (remainingSecond <= COUNTDOWN_TIME_OVER) {
            Runnable { updateCountdownTime() }
        }else{
            Runnable { stopCountdownTime() }
        })
    }


    /**
     * Returns the elapsed tick count, which is 0 whenever no countdown is running.
     */
    override fun getCountdownSeconds(): Int {
        return remainingSecond
    }

    override fun showPasswordStatus(password: String?) {
        // Each rule failure shows its own message. Any other match status counts as valid, and
        // only true is ever passed to setPasswordValid.
        when (SecurityPSWMatcher.mathPSW(password)) {
            SecurityPSWMatchStatus.LENGTH_ERROR -> {
                view.showPasswordError(getString(R.string.user_string_security_psw_input_length_error_text))
            }

            SecurityPSWMatchStatus.CONTENT_ERROR -> {
                view.showPasswordError(getString(R.string.user_string_security_psw_input_content_error_text))
            }

            SecurityPSWMatchStatus.NUM_LETTERS_ERROR -> {
                view.showPasswordError(getString(R.string.user_string_security_psw_input_error_text))
            }
            else -> view.setPasswordValid(true)
        }
    }

    override fun submitRetrieveRequest(phone: String?, captcha: String?, password: String?) {
        // If any input is null or empty, the call does nothing: no loading indicator and no
        // message.
        if (!phone.isNullOrEmpty() && !captcha.isNullOrEmpty() && !password.isNullOrEmpty()) {
            view.showLoading()
            // Encryption is asynchronous, and the request is built only in onSuccess.
            securityKit.encryptText(password, object: OnSecurityInfoListener {
                override fun onFail(errorCode: Int, msg: String?) {
                    if (LoginUtils.isActivityDead(context as BaseActivity)) {
                        return
                    }
                    view.showMessage(msg)
                    view.hideLoading()
                }

                override fun onSuccess(data: SecurityInfo) {
                    view.hideLoading()

                    // Loading is hidden before the activity check, so a dead activity still gets
                    // its loading indicator cleared.
                    if (LoginUtils.isActivityDead(context as BaseActivity)) {
                        return
                    }

                    // Only the first encrypted entry is sent as the password, and the kit's kToken
                    // goes with it.
                    if (StringUtils2.isListNotEmpty(data.encryptList)) {
                        val pswEnc = data.encryptList[0]
                        val retrievePasswordRequest = RetrievePasswordRequest(phone, captcha, pswEnc)
                        retrievePasswordRequest.kToken = data.kToken
                        requestRetrievePassword(retrievePasswordRequest)
                    } else {
                        view.showMessage(getString(R.string.user_string_security_psw_set_fail))
                    }
                }
            })
        }
    }

    override fun requestVerificationCode(phone: String?) {
        // The phone is checked only for presence and a length of exactly 11 characters. Each
        // failure resets the countdown view so the send button becomes usable again.
        when {
            TextUtils.isEmpty(phone) -> {
                view.showError(getString(R.string.change_mobile_hint))
                stopCountdownTime()
                return
            }
            phone!!.length != 11 -> {
                view.showError(getString(R.string.msg_phone_invalid))
                stopCountdownTime()
                return
            }
        }
        // This is kept for image-captcha refresh and input and for identity verification, which
        // all reuse it instead of taking a phone argument.
        this@RetrievePasswordPresenter.phone = phone!!
        view.showLoading()
        // A null content means the first request, made without an image-captcha answer.
        requestCaptcha(this@RetrievePasswordPresenter.phone, null)
    }

    /**
     * The dialog is only dismissed (the next captcha gets a new one); the image view is deactivated
     * and dropped.
     */
    override fun onCaptchaClose() {
        captchaDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        imageCaptchaView?.inActive()
        imageCaptchaView = null
    }

    override fun onCaptchaRefresh() {
        view.showLoading()
        // The image is fetched through PlatformServiceLocator, while codes are requested through
        // AuthServiceLocator. A failed response only hides loading.
        coroutine.launch {
            val response = PlatformServiceLocator.instance.createService(LoginApi::class.java)
                    .getImageCaptcha(ImageCaptchaAction(phone)).awaitHiResponse()
            view.hideLoading()
            if (response.isSuccess) {
                // If the dialog was closed meanwhile, imageCaptchaView is null and the new image
                // is dropped.
                this@RetrievePasswordPresenter.imageCaptchaView?.run {
                    onCaptchaClear()
                    onCaptchaImage(response.data.imageCaptcha)
                }
            }
        }
    }

    override fun onInputFinish(input: String?) {
        // The typed image-captcha answer is resent together with the phone stored by
        // requestVerificationCode.
        requestCaptcha(phone, input)
    }

    private fun handleCaptchaInfo(captchaInfo: CaptchaInfo) {
        if (captchaInfo.isOk()) {
            // 成功
            view.showMessage(getString(R.string.get_vercode_success))
            captchaDialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
            // The resend countdown starts only after the code is confirmed sent.
            startCountdownTime()
        } else {
            // When the status is not ok and imageStatus is neither 1 nor 2, nothing happens.
            if (captchaInfo.imageStatus == 2) {
                // 图形验证码输入错误
                view.showMessage(getString(R.string.captcha_image_error))
                this@RetrievePasswordPresenter.imageCaptchaView?.run {
                    onCaptchaClear()
                    onCaptchaImage(captchaInfo.imageCaptcha)
                }
            } else if (captchaInfo.imageStatus == 1) {
                // 展示图形验证码
                if (captchaDialog?.isShowing == true) {
                    // When the dialog is already open, the existing view is cleared and reused
                    // rather than replaced.
                    imageCaptchaView?.onCaptchaClear()
                } else {
                    this@RetrievePasswordPresenter.imageCaptchaView = ImageCaptchaView(context)
                }
                imageCaptchaView?.run {
                    setOnCaptchaImageListener(this@RetrievePasswordPresenter)
                    onCaptchaImage(captchaInfo.imageCaptcha)
                }
                // A dialog is built only when none is showing, so the view created above is the
                // one it wraps.
                if (captchaDialog?.isShowing != true) {
                    captchaDialog = EasyBikeDialog.Builder(context)
                            .setCustomView(this@RetrievePasswordPresenter.imageCaptchaView)
                            .setCancelable(false)
                            .create()
                }
                captchaDialog?.let {
                    // The show listener is set again on every pass, and it activates the captcha
                    // view each time the dialog appears.
                    it.setOnShowListener {
                        imageCaptchaView?.active()
                    }
                    if (!it.isShowing) {
                        it.show()
                    }
                }
            }
        }
    }

    /**
     * 找回密码
     */
    private fun requestRetrievePassword(request: RetrievePasswordRequest) {
        view.showLoading()
        coroutine.launch {
            val response = PlatformServiceLocator.instance
                    .createService(SecurityPSWApi::class.java).retrievePassword(request).awaitHiResponse()
            view.hideLoading()
            if (response.isSuccess) {
                view.showMessage(getString(R.string.user_string_retrieve_password_success))
                view.onRetrieveSuccess(Intent())
            } else if (response.isApiFailed) {
                // For code 6005, the response data is cast to UserEntityVerify and identity
                // verification runs. Any other API failure goes to the inherited onFailed.
                if (response.code == 6005){
                    val data = response.data as UserEntityVerify
                    // This passes the stored phone field, not the phone given to
                    // submitRetrieveRequest.
                    verifyIdentity(data.authUrl, data.authToken, phone, request)
                }else{
                    onFailed(response.code,response.msg)
                }
            }
        }
    }

    /**
     * 调取验证码
     */
    private fun requestCaptcha(phone: String, content: String?) {
        // Both checks are independent. Loading is hidden only on success or on an API failure.
        coroutine.launch {
            val resp = AuthServiceLocator.instance.createService(LoginApi::class.java)
                    .getCaptcha(CaptchaAction(content, phone, "4")).awaitHiResponse()
            if (resp.isSuccess) {
                view.hideLoading()
                handleCaptchaInfo(resp.data)
            }
            if (resp.isApiFailed) {
                hideLoadingView()
                view.showMessage(resp.msg)
                // An API failure resets the countdown view so the user can request a code again.
                stopCountdownTime()
            }
        }
    }

    /**
     * 身份校验
     */
    private fun verifyIdentity(url:String?,authToken:String?,phone:String,request: RetrievePasswordRequest){
        // If either value is missing, a failure message is shown and there is no retry.
        if(url.isNullOrEmpty() || authToken.isNullOrEmpty()){
            view.showMessage(getString(R.string.user_string_retrieve_password_fail))
            return
        }
        // On success, the same request object, with its encrypted password and kToken, is resent
        // with authToken filled in.
        AccountVerifier.verifyIdentity(context,url,authToken,phone,{
            token->
            request.authToken = token
            requestRetrievePassword(request)
        },{
            view.showMessage(getString(R.string.user_string_account_verify_fail))
        })
    }
    /**
     * 倒计时
     */
    private fun startCountdownTime() {
        // Starting at 1 with an immediate update shows "59s" at once, then one second less on each
        // tick down to "0s".
        remainingSecond = 1
        executorService = Executors.newScheduledThreadPool(1)
        //同时进行第一次
        updateCountdownTime()
        // The first scheduled tick comes one second after the immediate update, and ticks continue
        // every second after that.
        executorService?.scheduleAtFixedRate(sendDealyRunnable, 1, 1, TimeUnit.SECONDS)
    }

    /**
     * 刷新倒计时显示并计数一秒
     */
    private fun updateCountdownTime() {
        // For example, with remainingSecond at 1 this shows "59s" and leaves remainingSecond at 2.
        view.showCountdown("${COUNTDOWN_TIME_OVER - remainingSecond}s")
        remainingSecond++
    }

    /**
     * 停止倒计时
     */
    private fun stopCountdownTime() {
        // Resetting to 0 makes getCountdownSeconds report that no countdown is running.
        remainingSecond = 0
        view.resetCountdownView()
        // shutdownNow stops further ticks, and clearing the field lets the next start create a
        // fresh pool.
        executorService?.run {
            shutdownNow()
            executorService = null
        }
    }

}
