/*
 * Moves an account to a new mobile number. It checks the number, then requests an SMS code, and if
 * the server asks for an image captcha it shows one in a dialog. It then runs a 60-second
 * countdown and submits the code together with identifiers read from the launching Intent.
 * readIntentExtras must run before submitRebindCode, because the rebind request is built from the
 * fields it fills. The captcha view calls back into this presenter through CaptchaCallback, and a
 * successful rebind passes the returned data to a LoginPresenter. The countdown counter is shared
 * between a scheduler thread, which decides whether to tick or finish, and the main thread, which
 * updates the view.
 */
package com.cytavel.userbundle.business.login.accountexception.loginchangemobile.presenter

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.impl.BasePresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.ClientIdUtil
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.rentcar.R
import com.cytavel.router.ServiceRouter
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.userbundle.business.account.cancel.AccountCancelActivity
import com.cytavel.userbundle.business.login.accountexception.loginchangemobile.presenter.ChangeMobileContract.ChangeMobileView
import com.cytavel.userbundle.business.login.manager.LoginActivityManager
import com.cytavel.userbundle.business.login.model.api.CaptchaAction
import com.cytavel.userbundle.business.login.model.api.ImageCaptchaAction
import com.cytavel.userbundle.business.login.model.api.RebindMobileAction
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo
import com.cytavel.userbundle.business.login.presenter2.LoginPresenter
import com.cytavel.userbundle.business.login.presenter2.LoginView
import com.cytavel.userbundle.business.login.api.LoginApi
import com.cytavel.user.service.services.captcha.listener.CaptchaListener
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView
import com.cytavel.userbundle.login.LoginUtils
import com.cytavel.userbundle.service.AuthServiceLocator
import com.cytavel.userbundle.service.PlatformServiceLocator
import java.util.HashMap
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch

/**
 * Modify the mobile phone number(修改手机号)
 *
 */
class LoginChangeMobilePresenter(context: Context, val view: ChangeMobileView) :
    BasePresenter(context, view), ChangeMobileContract, CaptchaListener.CaptchaCallback {

    /**
     * 60S计时
     */
    private var executor: ScheduledExecutorService? = null

    /**
     * 图形验证码dialog
     */
    private var captchaDialog: EasyBikeDialog? = null

    /**
     * 图形验证码 view
     */
    private var captchaView: ImageCaptchaLoginView? = null

    //如果是账号失效，需要跳转主页
    private var fromTokenInValid = false

    /**
     * Forwarded as-is in the rebind request and to LoginUtils.requestRebind; defaults to 0 when
     * the extra is absent.
     */
    private var changeType: Int = 0//修改手机号类型

    /**
     * The last number that passed validation; onInputFinish and onCaptchaRefresh reuse it, so
     * submitPhone must have run before either can send a meaningful request.
     */
    private var mobile: String = ""

    /**
     * Sent only when uid is empty, in place of the encrypted uid.
     */
    private var oldMobile: String = ""

    private var faceOrderId: String = ""

    /**
     * An empty value selects oldMobile as the account identifier in submitRebindCode; any other
     * value is sent as encryptUid.
     */
    private var uid: String = ""

    /**
     * Filled from the Intent with a default of 1.
     */
    private var loginType = 1

    /**
     * Upper bound for elapsedSeconds; with the start value of 1 the view shows 59s first and 0s
     * last.
     */
    private val countdownLimit = 60

    /**
     * The cast requires the view to also implement LoginView.LoginPage, otherwise it throws
     * ClassCastException. The init block touches this property, so that happens during
     * construction.
     */
    private val model by lazy { LoginPresenter(context, view as LoginView.LoginPage) }

    private var verificationAuthToken: String = ""

    /**
     * fromTokenInValid is read when the listener fires, not here, so a value set later by
     * readIntentExtras still takes effect.
     */
    init {
        model.setJumpPageListener {
            LoginActivityManager.getInstance().finishAll()
            if (fromTokenInValid) {
                ServiceRouter.build(context, "/app/home").navigate()
            }
        }
    }

    /**
     * Returns 0 while no countdown runs, otherwise the next tick's counter value.
     */
    override fun getElapsedSeconds() = elapsedSeconds

    /**
     * If there are no extras, every field keeps its previous value; individual missing keys fall
     * back to the defaults given.
     */
    override fun readIntentExtras(intent: Intent) {
        val extras = intent.extras
        if (extras != null) {
            oldMobile = extras.getString("key_login_change_mobile_user_phone", "")
            loginType = extras.getInt("key_login_change_mobile_login_type", 1)
            faceOrderId = extras.getString("key_login_change_mobile_face_auth_order_id", "")
            fromTokenInValid = extras.getBoolean("isFromTokenInValid", false)
            uid = extras.getString("key_login_change_mobile_encrypt_uid", "")
            verificationAuthToken = extras.getString("key_login_change_mobile_verification_auth_token", "")
            changeType = extras.getInt("key_login_change_mobile_change_type", 0)
        }
    }

    /**
     * Validation failures call stopCountdown so the view is reset through view.submit even though
     * no request was sent.
     */
    override fun submitPhone(mobile: String?) {

        if (TextUtils.isEmpty(mobile)) {
            view.showError(getString(R.string.change_mobile_new_hint))
            stopCountdown()
            return
        }
        // Only the length is checked, so any 11-character string passes.
        if (mobile!!.length != 11) {
            view.showError(getString(R.string.msg_phone_invalid))
            stopCountdown()
            return
        }
        this.mobile = mobile
        val event = ClickButtonEvent("usr", "usr_account_recovery_rebind", "usr_account_recovery_send_code")
        HiUbtManager.getInstance().trackEvent(event);
        view.showLoading()
        // The first SMS request carries no captcha text; the text is only added on retries from
        // onInputFinish.
        requestSmsCaptcha(mobile, null)
    }

    override fun submitRebindCode(mobile: String?, code: String?) {
        if (TextUtils.isEmpty(mobile)) {
            view.showError(getString(R.string.change_mobile_new_hint))
            return
        }
        if (mobile!!.length != 11) {
            view.showError(getString(R.string.msg_phone_invalid))
            return
        }

        if (TextUtils.isEmpty(code)) {
            view.showError(getString(R.string.change_mobile_code_text))
            return
        }

        view.showLoading()
        val event = ClickButtonEvent("usr", "usr_account_recovery_rebind", "usr_account_recovery_check_rebind")
        this.mobile = mobile
        HiUbtManager.getInstance().trackEvent(event);
        // Every branch below hides the loading view itself, so a code added here must do the same.
        coroutine.launch {
            val request = RebindMobileAction()
            request.faceOrderId = faceOrderId
            request.code = code
            request.mobile = this@LoginChangeMobilePresenter.mobile
            request.changeType = changeType
            request.verificationAuthToken = verificationAuthToken

            // Exactly one of oldMobile or encryptUid is set on the request.
            if (uid == "") {
                request.oldMobile = oldMobile
            } else {
                request.encryptUid = uid
            }
            request.clientId = ClientIdUtil.getClientId(context)
            val call = PlatformServiceLocator.getInstance().createService(LoginApi::class.java).rebindMobile(request)
            val result = call.awaitHiResponse()
            when {
                result.isSuccess -> {
                    trackRebindResult(true)
                    view.hideLoading()
                    val data = result.data
                    data?.mobile = this@LoginChangeMobilePresenter.mobile
                    sendExposeEvent("usr_account_recovery_rebind_result_success")
                    // The returned data carries the new mobile before login, so the login step
                    // sees the rebound number.
                    model.login(1, data)
                }
                // Error codes 107 and the else branch both use the base failure handler; 107 also
                // records the wrong-code exposure.
                107 == result.code -> {
                    view.hideLoading()
                    super.onApiFailed(result.code, result.msg)
                    sendExposeEvent("usr_accoun_recovery_wrong_code")
                    trackRebindResult(false)
                }
                // Shows a dialog whose confirm button opens account cancellation; nothing is shown
                // if the server sent no message.
                100 == result.code -> {
                    view.hideLoading()
                    sendExposeEvent("usr_account_recovery_rebind_result_occupation")
                    trackRebindResult(false)
                    showLogoutDialog(result.msg)
                }
                //需要正常刷脸
                7003 == result.code -> {
                    view.hideLoading()
                    sendExposeEvent("usr_account_recovery_rebind_result_need_check")
                    // Hands the rebind over with the current and occupied uids from the response,
                    // the literal "7" and the same tokens, instead of logging in here.
                    LoginUtils.requestRebind(
                        context,
                        (result.data)?.currentUid,
                        (result.data)?.occupiedUid,
                        uid,
                        mobile,
                        code,
                        faceOrderId,
                        "7",
                        changeType,
                        verificationAuthToken
                    )
                }
                else -> {
                    view.hideLoading()
                    super.onApiFailed(result.code, result.msg)
                    trackRebindResult(false)
                }
            }
        }
    }

    /**
     * Records the outcome as a click with result "成功" or "失败".
     */
    private fun trackRebindResult(success: Boolean) {
        val map = HashMap<String, String>()
        map["result"] = if (success) "成功" else "失败"
        UbtUtil.addClickBtn("user_loginchange", "user_accountretrieval_rebind", "usr", map)
    }

    /**
     * The tag is passed as both of the event's name fields.
     */
    private fun sendExposeEvent(tag: String) {
        val elementView = ExposeEvent("usr", "usr_account_recovery_rebind", tag, tag, 1)
        HiUbtManager.getInstance().trackEvent(elementView);
    }

    /**
     * The two checks below are independent; a result that is neither successful nor an API failure
     * leaves the loading view as it is.
     */
    private fun requestSmsCaptcha(mobile: String, code: String?) {
        coroutine.launch {
            val request = CaptchaAction()
            request.capText = code
            request.mobile = mobile
            // Every SMS request from this presenter uses the fixed scene "2".
            request.scene = "2"
            val call = AuthServiceLocator.getInstance().createService(LoginApi::class.java).getCaptcha(request)
            val result = call.awaitHiResponse(this@LoginChangeMobilePresenter)
            if (result.isSuccess) {
                view.hideLoading()
                handleCaptchaInfo(result.data)
            }
            // Stopping the countdown here lets the user request again at once.
            if (result.isApiFailed) {
                hideLoadingView()
                view.showMessage(result.msg)
                stopCountdown()
            }
        }
    }

    /**
     * isOk is tested first, so imageStatus is consulted only when the code was not sent. If no
     * branch matches, nothing happens.
     */
    private fun handleCaptchaInfo(captchaInfo: CaptchaInfo) {
        captchaInfo.apply {
            val imageCaptcha = imageCaptcha
            when {
                isOk -> {
                    view.showMessage(getString(R.string.get_vercode_success))
                    captchaDialog?.let {
                        if (it.isShowing) {
                            it.dismiss()
                        }
                    }
                    // A successful send closes any open captcha dialog before the countdown
                    // begins.
                    startCountdown()
                }
                // 图形验证码错误
                2 == imageStatus -> {
                    // Only refreshes an existing captcha view; after onCaptchaClose has cleared
                    // it, only the message appears.
                    view.showMessage(getString(R.string.captcha_image_error))
                    captchaView?.apply {
                        onCaptchaClear()
                        onCaptchaImage(imageCaptcha)
                    }
                }
                // 需要输入图形验证码
                1 == imageStatus -> {
                    // A new captcha view is created each time one is required. The dialog is
                    // built anew when none is showing and keeps the view it was built with.
                    captchaView = ImageCaptchaLoginView(context).apply {
                        setOnCaptchaImageListener(this@LoginChangeMobilePresenter)
                        onCaptchaImage(imageCaptcha)
                    }
                    if (captchaDialog?.isShowing != true) {
                        captchaDialog = EasyBikeDialog.Builder(context).apply {
                            setCustomView(captchaView)
                            setCancelable(false)
                        }.create()
                    }
                    captchaDialog?.apply {
                        // The view is activated each time the dialog is shown, not when it is
                        // created.
                        setOnShowListener { captchaView?.active() }
                        if (!isShowing) {
                            show()
                        }
                    }
                }
            }
        }
    }

    /**
     * The first tick runs at once on the calling thread, so for example the view shows "59s" and
     * elapsedSeconds becomes 2 before the scheduler fires one second later.
     */
    fun startCountdown() {
        elapsedSeconds = 1
        executor = Executors.newScheduledThreadPool(1).apply {
            // Reading this property runs its getter, which is where the tick happens.
            doTick
            scheduleAtFixedRate(runnable, 1, 1, TimeUnit.SECONDS)
        }
    }

    /**
     * Resets the counter to 0 and ends the scheduler. view.submit is called whether or not a
     * countdown was running.
     */
    fun stopCountdown() {
        elapsedSeconds = 0
        view.submit()
        executor?.let {
            it.shutdownNow()
            executor = null
        }
    }

    private val runnable = Runnable {
        runCountdown()
    }

    /**
     * The limit check runs on the scheduler thread, and the chosen action runs later on the main
     * thread. At elapsedSeconds 60 the view shows "0s" and the counter becomes 61; the next run
     * sees 61 > 60 and completes.
     */
    private fun runCountdown() {
        mainHandler.post(if (elapsedSeconds <= countdownLimit) {
            object : Runnable {
                override fun run() {
                    doTick
                }
            }
        } else {
            object : Runnable {
                override fun run() {
                    doComplete
                }
            }
        })
    }

    private var elapsedSeconds = 0

    /**
     * A getter with side effects. Each read shows countdownLimit minus elapsedSeconds, for example
     * 60 − 5 = "55s", then increments the counter.
     */
    private val doTick: Unit
        get() {
            val count = countdownLimit - elapsedSeconds
            view.showError4("${count}s")
            elapsedSeconds += 1
        }

    /**
     * Reading this property stops the countdown.
     */
    private val doComplete: Unit
        get() {
            stopCountdown()
        }

    /**
     * Created on first use; posts the countdown steps to the main thread.
     */
    private val mainHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * Clearing captchaView means later captcha responses or refreshes have no view to update until
     * a new one is created.
     */
    override fun onCaptchaClose() {
        captchaDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        captchaView?.let {
            with(it) {
                inactive()
            }
        }
        captchaView = null
    }

    /**
     * Fetches a new image for the stored mobile; only a successful result updates the view.
     */
    override fun onCaptchaRefresh() {
        coroutine.launch {
            val request = ImageCaptchaAction()
            request.mobile = mobile
            val call = PlatformServiceLocator.getInstance().createService(LoginApi::class.java).getImageCaptcha(request)
            val result = call.awaitHiResponse(this@LoginChangeMobilePresenter)
            if (result.isSuccess) {
                view.hideLoading()
                captchaView?.apply {
                    onCaptchaClear()
                    onCaptchaImage(result.data.imageCaptcha)
                }
            }
        }
    }

    /**
     * Retries the SMS request with the entered captcha text, which server-side checks such as
     * imageStatus 2 apply to.
     */
    override fun onInputFinish(content: String?) {
        requestSmsCaptcha(mobile, content)
    }

    private fun showLogoutDialog(msg: String?) {
        if (msg == null) {
            return
        }
        // The cancel button has no listener of its own; the confirm button opens account
        // cancellation.
        HMUIDialogHelper.Builder04(context).apply {
            setMessage(msg)
            val cancel = IDialogContentProvider.DialogConfig().apply {
                title = getString(R.string.cancel)
                buttonType = 1
            }
            val confirm = IDialogContentProvider.DialogConfig().apply {
                title = getString(R.string.dialog_logout)
                buttonType = 0
                clickListener = View.OnClickListener {
                    onCancelAccountClick()
                }
            }
            addButton(cancel)
            addButton(confirm)
        }.create()?.apply {
            // The dialog can be dismissed by touching outside it or by pressing back.
            setCanceledOnTouchOutside(true)
            setCancelable(true)
            show()
        }
    }

    private fun onCancelAccountClick() {
        AccountCancelActivity.start(context)
    }

}
