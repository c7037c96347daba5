/*
 * Handles password recovery by phone number, SMS code and new password. Three text fields feed a
 * presenter that is built on first use. The presenter drives the countdown label, the password
 * error text and the final result through the view methods. Every edit re-evaluates the button
 * states, so confirm is enabled only when the phone has 11 characters, the code has 4 and the
 * password has 6 to 12. The phone field is prefilled from the cached user record when there is
 * one.
 */
package com.cytavel.userbundle.business.securitypsw.retrieve

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.cytavel.ads.ext.OnLazyClickListener
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.publicbundle.util.StringUtils2
import com.cytavel.rentcar.R
import com.cytavel.ext.ui.view.setVisible
import com.cytavel.ext.ui.view.show
import com.cytavel.userbundle.business.securitypsw.retrieve.presenter.RetrievePasswordContract
import com.cytavel.userbundle.business.securitypsw.retrieve.presenter.RetrievePasswordContract.RetrievePasswordView
import com.cytavel.userbundle.business.securitypsw.retrieve.presenter.RetrievePasswordPresenter
import com.cytavel.userbundle.login.LoginUtils
import kotlinx.android.synthetic.main.user_activity_retrieve_password.*
import kotlin.text.trim

class RetrievePasswordActivity : BaseBackActivity(), RetrievePasswordView {

    companion object

    /**
     * Built lazily so the presenter, which receives this activity twice, is created on its first
     * use in init rather than during construction.
     */
    private val presenterLazy = lazy { RetrievePasswordPresenter(this, this) }

    private val presenter: RetrievePasswordContract get() = presenterLazy.value

    override fun getContentView() = com.cytavel.hellobikeatlas.R.layout.user_activity_retrieve_password

    override fun isTintStatusBar() = true

    override fun init() {
        super.init()
        topBar.setOnLeftClickListener { finishActivity() }
        mobilePhoneEdt.setText(UserDbHelper.getInstance()?.getCacheRecord()?.getMobile())
        // Before any typing, the code button is enabled only if the prefilled phone has exactly 11
        // characters and the countdown reads 0. A cached 10-digit number, or a timer still
        // running, leaves it disabled.
        mobileCodeTv.isEnabled = mobilePhoneEdt.text.length == 11 && presenter.getCountdownSeconds() == 0
        mobilePhoneEdt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val inputNum = mobilePhoneEdt.text.toString()
                updateClearIcon(inputNum, mobilePhoneClearIv)
                // Rechecked on every phone edit, so deleting one digit disables the button again.
                // While a countdown runs it stays off whatever is typed.
                mobileCodeTv.isEnabled = mobilePhoneEdt.text.length == 11 && presenter.getCountdownSeconds() == 0
                confirmTv.isEnabled = checkFormValid(this@RetrievePasswordActivity)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })
        mobileCodeEdt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val inputCode = mobileCodeEdt.text.toString()
                updateClearIcon(inputCode, mobileCodeClearIv)
                confirmTv.isEnabled = checkFormValid(this@RetrievePasswordActivity)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })
        passWordEdt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val inputPassword = passWordEdt.text.toString()
                // For the password field, the same helper shows or hides the visibility toggle
                // instead of a clear icon, hiding it when the field is empty.
                updateClearIcon(inputPassword, passWordVisibleIv)
                presenter.showPasswordStatus(inputPassword)
                confirmTv.isEnabled = checkFormValid(this@RetrievePasswordActivity)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })
        mobilePhoneClearIv.setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(view: View) {
                // Setting empty text fires the phone watcher, which hides this icon and disables
                // both buttons.
                mobilePhoneEdt.setText("")
            }
        })
        mobileCodeClearIv.setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(view: View) {
                mobileCodeEdt.setText("")
            }
        })
        mobileCodeTv.setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(view: View) {
                // The phone is sent as typed here, while submission trims it.
                presenter.requestVerificationCode(mobilePhoneEdt.text.toString())
            }
        })
        // A plain click listener rather than OnLazyClickListener, so every tap toggles visibility.
        passWordVisibleIv.setOnClickListener {
            togglePasswordVisible(this)
        }
        confirmTv.setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(view: View) {
                // Phone and code are trimmed, but the password is passed as typed, so spaces stay
                // part of it.
                presenter.submitRetrieveRequest(
                    mobilePhoneEdt.text.toString().trim(),
                    mobileCodeEdt.text.toString().trim(),
                    passWordEdt.text.toString()
                )
            }
        })
    }

    override fun setPasswordValid(valid: Boolean) {
        // The error text is hidden when valid is true and shown when it is false.
        newInputErrorTv.setVisible(!valid)
    }

    // 返回上一页
    override fun onRetrieveSuccess(intent: Intent) {
        // Returns result code 100 with the intent the presenter built, so the calling screen can
        // read it.
        setResult(100, intent)
        finish()
    }

    override fun showCountdown(text: String) {
        // The button stays disabled while the countdown text is shown, so a new code cannot be
        // requested mid-countdown.
        mobileCodeTv.isEnabled = false
        mobileCodeTv.text = text
    }

    override fun resetCountdownView() {
        mobileCodeTv.isEnabled = true
        mobileCodeTv.text = getString(R.string.login_label_get_yzm)
    }

    override fun showPasswordError(text: String) {
        newInputErrorTv.show()
        newInputErrorTv.text = text
    }

    private fun togglePasswordVisible(activity: RetrievePasswordActivity) {
        LoginUtils.togglePasswordVisibility(activity.findViewById(R.id.passWordVisibleIv), activity.findViewById(R.id.passWordEdt),
            R.drawable.user_psw_invisible_icon, R.drawable.user_psw_visible_icon)
    }

    private fun setClearIconVisible(text: String, iv: ImageView) {
        // INVISIBLE rather than GONE keeps the icon's space, so the field does not shift as text
        // appears.
        iv.visibility = if (StringUtils2.isNotEmpty(text)) View.VISIBLE else View.INVISIBLE
    }

    private fun updateClearIcon(inputNum: String, mobilePhoneClearIv: ImageView) {
        setClearIconVisible(inputNum, mobilePhoneClearIv)
    }

    private fun checkFormValid(activity: RetrievePasswordActivity): Boolean {
        // Lengths are counted untrimmed, so spaces count. Phone 11, code 4 and password 8 gives
        // true, password 13 gives false, and code 3 gives false without checking the password.
        return with(activity.findViewById<EditText>(R.id.mobilePhoneEdt).text.length == 11 && activity.findViewById<EditText>(R.id.mobileCodeEdt).text.length == 4) {
            if (this) {
                activity.findViewById<EditText>(R.id.passWordEdt).text.length in 6..12
            } else {
                false
            }
        }
    }

    /**
     * The top bar's left button closes the screen without setting a result.
     */
    private fun finishActivity() {
        finish()
    }
}
