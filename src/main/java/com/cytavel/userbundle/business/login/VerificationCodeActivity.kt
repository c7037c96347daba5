package com.cytavel.userbundle.business.login

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.changemobile.bindmobile.BindMobileContract
import com.cytavel.userbundle.business.login.manager.LoginActivityManager
import com.cytavel.userbundle.business.login.presenter.VerificationCodePresenter
import com.cytavel.userbundle.business.login.presenter.VerificationCodePresenterImpl
import com.cytavel.userbundle.business.login.presenter2.LoginView

/**
 * The SMS-code screen of the login: shows the number the code went to, takes the four digits and
 * signs in with them; the code can be sent again after the countdown.
 */
class VerificationCodeActivity : BaseActivity(), VerificationCodePresenter.View, LoginView.LoginPage,
    BindMobileContract.BindMobileView {
    private lateinit var presenter: VerificationCodePresenter
    private lateinit var phoneTv: TextView
    private lateinit var codeEdt: EditText
    private lateinit var resendTv: TextView
    private lateinit var hintTv: TextView
    private var countDown: CountDownTimer? = null

    override fun getContentView(): Int = R.layout.user_activity_verification_code

    override fun init() {
        super.init()
        LoginActivityManager.getInstance().addActivity(this)
        phoneTv = findViewById(R.id.verification_phone_tv)
        codeEdt = findViewById(R.id.verification_code_edt)
        resendTv = findViewById(R.id.verification_resend_tv)
        hintTv = findViewById(R.id.verification_hint_tv)
        findViewById<View>(R.id.header_back_iv).setOnClickListener { onBackPressed() }
        // a third-party sign-in's bind page (WeChatLoginPresenter.openVerificationCode) nests its extras in "bundle"
        val args = intent.getBundleExtra("bundle")
        val phone = args?.getString("phone")?.takeIf { it.isNotEmpty() } ?: intent.getStringExtra("phone") ?: ""
        val from = args?.getInt("from")?.takeIf { it != 0 } ?: intent.getIntExtra("from", 3)
        presenter = VerificationCodePresenterImpl(this, this, phone, from, args?.getString("wechatInfoToken").orEmpty(),
            args?.getString("encryptUid").orEmpty())
        setPresenter(presenter)
        resendTv.setOnClickListener { presenter.resendVerificationCode() }
        findViewById<View>(R.id.verification_voice_tv).setOnClickListener { presenter.codeNotReceived() }
        codeEdt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (s?.length == CODE_LENGTH) {
                    presenter.onCodeInputFinished(s.toString(), phone, null, null, 0)
                }
            }
        })
    }

    override fun showCodeHint(codeHint: String?) {
        hintTv.text = codeHint
    }

    override fun showResendCountdown() {
        countDown?.cancel()
        resendTv.isEnabled = false
        countDown = object : CountDownTimer(60_000, 1_000) {
            override fun onTick(millisUntilFinished: Long) {
                resendTv.text = getString(R.string.user_verification_code_count_down_second, (millisUntilFinished / 1000).toString())
            }

            override fun onFinish() {
                updateLoginState(true, getString(R.string.resend))
            }
        }.start()
    }

    override fun hideCodeInput() {
        codeEdt.visibility = View.GONE
    }

    override fun showPhoneNumber(number: String?) {
        phoneTv.text = number
    }

    override fun onVerificationCodeSent() {
        codeEdt.setText("")
        showMessage(getString(R.string.get_vercode_success))
    }

    override fun onLoginSuccess() {
        setResult(RESULT_OK)
        finish()
    }

    override fun showSwipeCaptcha(background: Bitmap?, sliderBitmap: Bitmap?, moveX: Int) {
        updateLoginState(true, getString(R.string.resend))
    }

    override fun updateLoginState(sendCodeEnable: Boolean, text: String?) {
        countDown?.cancel()
        resendTv.isEnabled = sendCodeEnable
        resendTv.text = text
    }

    override fun showError(errorMsg: String?) {
        hintTv.text = errorMsg
        codeEdt.setText("")
    }

    override fun onDestroy() {
        countDown?.cancel()
        super.onDestroy()
    }

    companion object {
        private const val CODE_LENGTH = 4

        /**
         * [from]: 3 the login page, 6 a login that asks for the code as its second step (7 a WeChat sign-in
         * without an account, 8 a WeChat account without a phone: their bind page opens it with a "bundle").
         */
        @JvmStatic
        fun start(context: Context, phone: String, from: Int) {
            val intent = Intent(context, VerificationCodeActivity::class.java)
            intent.putExtra("phone", phone)
            intent.putExtra("from", from)
            context.startActivity(intent)
        }
    }
}
