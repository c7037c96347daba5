package com.cytavel.userbundle.business.login.accountexception.identityverification

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.login.accountexception.identityverification.presenter.IdentityVerificationContract
import com.cytavel.userbundle.business.login.accountexception.identityverification.presenter.IdentityVerificationPresenter
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.model.AccountDesensitizationInfo
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.presenter.RetrieveAccountAdapter
import com.cytavel.userbundle.business.login.manager.LoginActivityManager

/**
 * Identity check of the sign-in's account problems. Type 1 (a risky login, AccountExceptionPresenter):
 * the name and the id number, then the face check continues the login. Type 2 ("find account",
 * ProblemAdapter): the phone and the id number, then the new phone is bound (LoginChangeMobileActivity);
 * a user who does not know the phone finds the masked accounts of the id number (after the slide
 * captcha) and picks one.
 */
class UserIdentityVerificationActivity : BaseBackActivity(),
    IdentityVerificationContract.IdentityVerificationView {

    private lateinit var presenter: IdentityVerificationContract
    private lateinit var inputEdt: EditText
    private lateinit var idCardEdt: EditText
    private lateinit var nextTv: TextView
    private val accountAdapter = RetrieveAccountAdapter()
    private var idCardShown = true
    private var picked: AccountDesensitizationInfo? = null

    override fun getContentView(): Int = com.cytavel.hellobikeatlas.R.layout.user_activity_identity_verification

    override fun getTopBarId(): Int = R.id.top_bar

    override fun init() {
        super.init()
        inputEdt = findViewById(R.id.identity_verification_input_edt)
        idCardEdt = findViewById(R.id.identity_verification_id_card_edt)
        nextTv = findViewById(R.id.identity_verification_next_tv)
        val accounts = findViewById<RecyclerView>(R.id.identity_verification_accounts_rv)
        accounts.layoutManager = LinearLayoutManager(this)
        accounts.adapter = accountAdapter
        accountAdapter.setOnItemClickListener { _, _, position -> pick(accountAdapter.getItem(position)) }
        val verificationPresenter = IdentityVerificationPresenter(this, this)
        presenter = verificationPresenter
        setPresenter(verificationPresenter)
        LoginActivityManager.getInstance().addActivity(this)
        presenter.handleIntent(intent)
        findViewById<View>(R.id.identity_verification_find_tv).setOnClickListener {
            val number = (if (idCardShown) idCardEdt.text else inputEdt.text).toString().trim()
            if (number.isEmpty()) {
                showMessage(getString(if (idCardShown) R.string.person_passport_hint else R.string.user_str_input_hl_phone))
            } else {
                presenter.showCaptcha(number)
            }
        }
        nextTv.setOnClickListener {
            val input = inputEdt.text.toString().trim()
            val encryptUid = picked?.takeIf { it.mobilePhone == input }?.encryptUid ?: ""
            presenter.submit(input, encryptUid, idCardEdt.text.toString().trim(),
                object : IdentityVerificationPresenter.VerifyResultCallback {
                    override fun onNextEnabled(enabled: Boolean) {
                        nextTv.isEnabled = enabled
                    }
                })
        }
    }

    private fun pick(account: AccountDesensitizationInfo?) {
        picked = account
        inputEdt.setText(account?.mobilePhone)
    }

    /** Name entry (type 1). */
    override fun showRetry() {
        inputEdt.setHint(R.string.user_str_input_hl_name)
        inputEdt.inputType = InputType.TYPE_CLASS_TEXT
        findViewById<View>(R.id.identity_verification_find_tv).visibility = View.GONE
    }

    /** Phone entry (type 2), with the account search. */
    override fun showEmpty() {
        inputEdt.setHint(R.string.user_str_input_hl_phone)
        inputEdt.inputType = InputType.TYPE_CLASS_PHONE
        findViewById<View>(R.id.identity_verification_find_tv).visibility = View.VISIBLE
    }

    /** Whether the id number is asked for (real-name on). */
    override fun showLoading3(show: Boolean) {
        idCardShown = show
        findViewById<View>(R.id.identity_verification_id_card_edt).visibility = if (show) View.VISIBLE else View.GONE
    }

    /** The accounts found, or (no list) the server's message. */
    override fun showAccounts(accounts: MutableList<AccountDesensitizationInfo>?, token: String?) {
        if (accounts == null) {
            showMessage(if (token.isNullOrEmpty()) getString(R.string.autonym_failed) else token)
            return
        }
        accountAdapter.setNewData(accounts)
        if (accounts.isEmpty()) showMessage(getString(R.string.me_identity_no_account))
    }

    override fun finish() {
        super.finish()
        LoginActivityManager.getInstance().removeActivity(UserIdentityVerificationActivity::class.java)
    }

    companion object {
        @JvmStatic
        fun start(context: Context, data: Bundle?) {
            val intent = Intent(context, UserIdentityVerificationActivity::class.java)
            data?.let { intent.putExtras(it) }
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
