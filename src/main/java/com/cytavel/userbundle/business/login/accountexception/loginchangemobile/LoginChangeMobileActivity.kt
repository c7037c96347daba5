/*
 * Screen for rebinding an account to a new mobile number during account recovery. A single text
 * watcher on both inputs toggles the clear icons and gates the get-code and confirm buttons by
 * length, and the code button also waits for the presenter's elapsed-seconds count to be zero.
 * Taps go to the presenter, which answers through submit and showError4 to reset or relabel the
 * code button. The activity registers with LoginActivityManager in init, and in finish it logs a
 * page-out event and removes itself.
 */
package com.cytavel.userbundle.business.login.accountexception.loginchangemobile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import com.cytavel.atlas.utils.ClickThrottle
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.publicbundle.util.StringUtils2
import com.cytavel.userbundle.business.login.accountexception.loginchangemobile.presenter.ChangeMobileContract
import com.cytavel.userbundle.business.login.accountexception.loginchangemobile.presenter.LoginChangeMobilePresenter
import com.cytavel.userbundle.business.login.manager.LoginActivityManager
import kotlinx.android.synthetic.main.user_view_login_change_mobile.*

class LoginChangeMobileActivity : BaseBackActivity(), View.OnClickListener,
    ChangeMobileContract.ChangeMobileView {

    companion object {
        @JvmStatic
        fun start(context: Context, data: Bundle?) {
            val intent = Intent(context, LoginChangeMobileActivity::class.java)
            data?.let {
                intent.putExtras(data)
            }
            context.startActivity(intent)
        }
    }

    // Expected phone length in characters. The watcher compares lengths only, so a 10-character
    // entry keeps both buttons disabled.
    private val maxPhoneLength = 11
    private val codeLength = 4
    // INVISIBLE rather than GONE keeps the icon's space in the layout while the field is empty.
    private fun setClearVisibility(content: String, clearIv: ImageView) {
        val visibility = if (StringUtils2.isNotEmpty(content)) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
        clearIv.visibility = visibility
    }

    private fun bindViews() {
        loginBackIv.visibility = View.VISIBLE
        loginCloseIv.visibility = View.GONE
        loginBackIv.setOnClickListener(this)
        mobileCodeTv.setOnClickListener(this)
        confirmTv.setOnClickListener(this)
        mobilePhoneClearIv.setOnClickListener(this)
        mobileCodeClearIv.setOnClickListener(this)
        mobilePhoneEdt.addTextChangedListener(phoneTextWatcher)
        // The same watcher is on both fields, so editing either one re-evaluates both clear icons
        // and both buttons.
        mobileCodeEdt.addTextChangedListener(phoneTextWatcher)
    }

    private val phoneTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {

            val phone = mobilePhoneEdt.text.toString()
            val verifyCode = mobileCodeEdt.text.toString()
            setClearVisibility(phone, mobilePhoneClearIv)
            setClearVisibility(verifyCode, mobileCodeClearIv)
            val enable = phone.length == maxPhoneLength && presenter.getElapsedSeconds() == 0
            mobileCodeTv.isEnabled = enable
            // Confirm needs an 11-character phone and a 4-character code; a phone of 11 and a code
            // of 3 leave it disabled.
            confirmTv.isEnabled =
                phone.length == maxPhoneLength && verifyCode.length == codeLength
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    }

    // Built on first access, which init triggers through setPresenter.
    private val presenterLazy = lazy {
        LoginChangeMobilePresenter(this, this)
    }
    private val presenter: LoginChangeMobilePresenter by presenterLazy


    override fun getContentView(): Int {
        return R.layout.user_view_login_change_mobile
    }

    // setPresenter runs first, so the presenter exists before bindViews wires listeners that call
    // it.
    override fun init() {
        super.init()
        setPresenter(presenter)
        bindViews()
        presenter.readIntentExtras(intent)
        LoginActivityManager.getInstance().addActivity(this)
        HiUbtManager.getInstance().trackEvent(
            PageViewEvent(
                "usr",
                "usr_account_recovery_rebind"
            )
        )
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    override fun onClick(v: View?) {
        // Throttled taps are dropped before any branch runs, including back and clear.
        if (!clickFilter.isNotDoubleTap()) {
            return
        }
        when (v) {
            mobileCodeTv -> presenter.submitPhone(mobilePhoneEdt.text.toString())
            mobilePhoneClearIv -> mobilePhoneEdt.setText("")
            mobileCodeClearIv -> mobileCodeEdt.setText("")
            loginBackIv -> finish()
            // Both values are trimmed before submission, while the watcher measured their
            // untrimmed lengths.
            confirmTv -> {
                presenter.submitRebindCode(
                    mobilePhoneEdt.text.toString().trim(),
                    mobileCodeEdt.text.toString()
                        .trim()
                )
            }
        }
    }

    private val clickFilter = ClickThrottle()

    // Presenter callback that re-enables the code button and restores its get-code label.
    override fun submit() {
        mobileCodeTv.isEnabled = true
        mobileCodeTv.text = getString(R.string.login_label_get_yzm)
    }

    // Shows the presenter's text on the code button itself and disables that button.
    override fun showError4(msg: String) {
        mobileCodeTv.isEnabled = false
        mobileCodeTv.text = msg
    }

    override fun finish() {
        super.finish()
        HiUbtManager.getInstance().trackEvent(
            PageViewOutEvent(
                "usr",
                "usr_account_recovery_rebind"
            )
        )
        // Removal is by class and comes after the page-out event, so it also runs when the back
        // icon calls finish.
        LoginActivityManager.getInstance().removeActivity(LoginChangeMobileActivity::class.java)
    }
}
