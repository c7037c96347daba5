/*
 * Collects an Ali account to bind. The presenter reads the launch extras, may prefill the account,
 * and loads the holder name, and the screen shows both. Each edit of the account field re-runs a
 * format check that toggles confirm. A confirm click hands the typed account and the shown name to
 * the presenter, which validates again and reports back through the view methods.
 */
package com.cytavel.userbundle.business.account.add.ali

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.rentcar.R
import com.cytavel.vehicle.ui.navi.HMUITopBar
import com.cytavel.userbundle.business.account.add.ali.presenter.AddAliAccountContract
import com.cytavel.userbundle.business.account.add.ali.presenter.AddAliAccountPresenter
import com.cytavel.userbundle.business.cash.MaxLengthTextWatcher
import com.cytavel.userbundle.login.LoginUtils

class UserAddAliAccountActivity : BaseBackActivity(), AddAliAccountContract.AddAliAccountView, HMUITopBar.OnLeftActionClickListener {

    companion object Launcher {
        /**
         * The bundle is copied onto the intent, and the presenter reads "user_open_type",
         * "bind_ali_pay_need_auth_switch" and "key_ali_account" from it, using its own defaults
         * for missing keys.
         */
        fun start(context: Context, bundle: Bundle) {
            val intent = Intent(context, UserAddAliAccountActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    /**
     * Built on first use in init, with this activity acting as both the context and the view.
     */
    private val presenter: AddAliAccountContract by lazy { AddAliAccountPresenter(this, this) }

    override fun setConfirmEnabled(enabled: Boolean) {
        findViewById<TextView>(R.id.confirmBtn).isEnabled = enabled
    }

    override fun showUserName(name: String) {
        findViewById<TextView>(R.id.userNameTv).text = name
        findViewById<EditText>(R.id.aliAccountEdit).hint = getString(R.string.user_string_withdrawal_input_ali_account_hint, name)
    }

    /**
     * A non-blank prefilled account enables confirm and retitles the screen without running the
     * input check; a blank or null one leaves the button state as it is.
     */
    override fun showAliAccount(aliAccount: String?) {
        findViewById<EditText>(R.id.aliAccountEdit).setText(aliAccount)
        if (!aliAccount.isNullOrBlank()) {
            findViewById<TextView>(R.id.confirmBtn).isEnabled = true
            findViewById<HMUITopBar>(R.id.mTopBar).setTitleText(getString(com.cytavel.userbundle.R.string.user_string_confirm_ali_pay_account))
        }
    }

    override fun getContentView() = com.cytavel.hellobikeatlas.R.layout.user_activity_add_ali_account

    override fun init() {
        super.init()
        setPresenter(presenter)
        // Runs before bindViews, so a prefill from the extras reaches the field before the text
        // watcher is attached and does not trigger it.
        presenter.handleIntent(intent)
        bindViews()
    }

    private fun bindViews() {
        findViewById<HMUITopBar>(R.id.mTopBar).setOnLeftClickListener(this)
        findViewById<TextView>(R.id.confirmBtn).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // The name is read from the label that the loaded bind info fills; until then it
                // is empty and the presenter ignores the click.
                presenter.submit(findViewById<EditText>(R.id.aliAccountEdit).text.toString(), findViewById<TextView>(R.id.userNameTv).text.toString())
            }
        })
        findViewById<EditText>(R.id.aliAccountEdit).addTextChangedListener(AccountInputWatcher(findViewById(R.id.aliAccountEdit)))
    }

    // Confirm is enabled only for an e-mail address or an 11-digit number starting with "1"
    inner class AccountInputWatcher(ev: View) : MaxLengthTextWatcher(ev as EditText, 30) {
        /**
         * Reads both views rather than s, so the rule also needs the holder name: with an empty
         * name label even "13800138000" keeps confirm disabled. With a name shown, "abc" fails
         * both the e-mail match and the digit check, and "1380013800" is digits starting with "1"
         * but only 10 long, so both disable confirm.
         */
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            super.onTextChanged(s, start, before, count)
            val aliAccount = findViewById<EditText>(R.id.aliAccountEdit).text.toString()
            val userName = findViewById<TextView>(R.id.userNameTv).text.toString()
            if (aliAccount.isNullOrBlank() || userName.isNullOrBlank()) {
                findViewById<TextView>(R.id.confirmBtn).isEnabled = false
                return
            } else if (!Patterns.EMAIL_ADDRESS.matcher(aliAccount).matches()) {
                if (!LoginUtils.isDigitsOnly(aliAccount)) {
                    findViewById<TextView>(R.id.confirmBtn).isEnabled = false
                    return
                } else if (!aliAccount.startsWith("1") || aliAccount.length != 11) {
                    findViewById<TextView>(R.id.confirmBtn).isEnabled = false
                    return
                }
            }
            findViewById<TextView>(R.id.confirmBtn).isEnabled = true
        }
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    /**
     * Left action of the top bar, registered in bindViews.
     */
    override fun onClick() {
        finish()
    }
}
