/*
 * Shows a phone-number entry screen whose action button stays disabled until exactly 11 characters
 * are entered, then hands the number to AccountCancelPresenter.submitPhone. phoneWatcher updates
 * the button, the clear icon and the text size after every edit. onClick sends back, clear and
 * submit taps through one ClickThrottle. The keyboard is forced open shortly after layout and
 * hidden again in onDestroy.
 */
package com.cytavel.userbundle.business.account.cancel

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.atlas.utils.ClickThrottle
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.publicbundle.util.StringUtils2
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.account.cancel.presenter.AccountCancelContract
import com.cytavel.userbundle.business.account.cancel.presenter.AccountCancelPresenter
import com.cytavel.userbundle.business.login.manager.LoginActivityManager
import com.cytavel.userbundle.login.LoginUtils
import com.cytavel.userbundle.widget.SplitNumberEditText

class AccountCancelActivity : BaseBackActivity(),
    View.OnClickListener,
    AccountCancelContract.View2 {

    companion object {

        /**
         * Launches the screen with a plain Intent that carries no extras, so nothing is passed in.
         */
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, AccountCancelActivity::class.java))
        }
    }

    /**
     * Created on first access, which is the getPresenter call in init, with this activity as both
     * the context and the View2.
     */
    private val presenterLazy by lazy { AccountCancelPresenter(this, this) }

    override fun getContentView() = com.cytavel.hellobikeatlas.R.layout.user_view_account_cancel_activity

    override fun init() {
        super.init()
        LoginUtils.initImmersionBar(this, "account_cancel")
        // The presenter is handed to the base class before initViews attaches listeners that can
        // call it.
        setPresenter(getPresenter())
        initViews()
        LoginActivityManager.getInstance().addActivity(this)
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.header_back_iv)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.header_back_iv).setOnClickListener(this)
        // 手机号
        findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt).apply {
            setTextSize(16f)
            addTextChangedListener(phoneWatcher)
            // Show the keyboard once the view has been laid out
            postDelayed({
                showSoftInput()
            }, 200)
        }
        findViewById<ImageView>(R.id.phoneEdtClearIv).setOnClickListener(this)
        // 注销
        findViewById<TextView>(R.id.tv_cancel_account).setOnClickListener(this)
    }

    /**
     * Runs on every edit of the phone field: beforeTextChanged resets the size to 16f, then
     * afterTextChanged sets it to 20f if text remains and updates the clear icon and the button.
     */
    private val phoneWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            val mobile: String = findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt).splitText
            // For example, 10 characters or an empty field leaves the button disabled, and 11
            // characters enables it.
            val ifButton = !mobile.isBlank() && mobile.length == 11
            findViewById<ImageView>(R.id.phoneEdtClearIv).refreshPhoneState(mobile)
            findViewById<TextView>(R.id.tv_cancel_account).isEnabled = ifButton
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)?.setTextSize(16f)
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    }

    /**
     * An empty number makes the icon INVISIBLE, so it keeps its space in the layout. The size
     * change applies only when the receiver is the clear icon.
     */
    private fun ImageView.refreshPhoneState(phoneNum: String) {
        visibility = if (StringUtils2.isNotEmpty(phoneNum)) View.VISIBLE else View.INVISIBLE
        if (this == findViewById<ImageView>(R.id.phoneEdtClearIv)) {
            findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt)
                ?.setTextSize(if (StringUtils2.isNotEmpty(phoneNum)) 20f else 16f)
        }
    }

    private val clickFilter = ClickThrottle()

    /**
     * Taps that clickFilter rejects as repeats are dropped. Clearing the text fires phoneWatcher,
     * which hides the clear icon and disables the button.
     */
    override fun onClick(v: View?) {
        if (clickFilter.isNotDoubleTap()) {
            if (v == findViewById<ImageView>(R.id.header_back_iv)) {
                finish()
            } else if (v == findViewById<ImageView>(R.id.phoneEdtClearIv)) {
                findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt).setText("")
            } else if (v == findViewById<TextView>(R.id.tv_cancel_account)) {
                getPresenter().submitPhone(findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt).splitText ?: "")
            }
        }
    }

    /**
     * Makes the field focusable in touch mode, takes focus, then toggles the keyboard with
     * SHOW_FORCED. A null field or a missing InputMethodManager does nothing.
     */
    private fun EditText?.showSoftInput() {
        if (this != null) {
            isFocusableInTouchMode = true
            isFocusable = true
            requestFocus()
            val imm = context?.applicationContext
                ?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.toggleSoftInput(0, InputMethodManager.SHOW_FORCED)
        }
    }

    private fun EditText?.hideSoftInput2() {
        if (this != null) {
            val imm = context?.applicationContext
                ?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(windowToken, 0)
        }
    }

    private fun getPresenter(): AccountCancelPresenter {
        return presenterLazy
    }

    /**
     * The keyboard is hidden through the field's window token before super.onDestroy runs.
     */
    override fun onDestroy() {
        findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt).hideSoftInput2()
        super.onDestroy()
        LoginUtils.destroyImmersionBar(this, "account_cancel")
    }
}
