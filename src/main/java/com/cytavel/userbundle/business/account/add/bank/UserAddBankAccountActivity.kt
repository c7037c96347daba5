/*
 * Shows the screen where the user enters a bank card number to bind, and hands every user action
 * to an AddBankAccountPresenter that it creates lazily with itself as both context and view. On
 * init it passes the launching intent to the presenter, which fetches the account holder's name
 * and ID card number and pushes them back through showUserInfo. The confirm button is enabled only
 * while the card field, the name text and the ID text are all non-empty. Taps on the protocol row,
 * the confirm button and the agreement link go to the presenter, while the top bar's left action
 * closes the screen.
 */
package com.cytavel.userbundle.business.account.add.bank

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.UnderlineSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.cytavel.atlas.utils.ClickThrottle
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.util.spannablestring.CommonClickSpan
import com.cytavel.bundlelibrary.util.spannablestring.LinkMovementHelper
import com.cytavel.bundlelibrary.util.spannablestring.SpannableBuilder
import com.cytavel.vehicle.ui.navi.HMUITopBar
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.account.add.bank.presenter.AddBankAccountPresenter
import com.cytavel.userbundle.business.account.add.bank.presenter.AddBankAccountPresenter.AddBankAccountView
import com.cytavel.userbundle.business.account.add.bank.presenter.AddBankAccountPresenterImpl
import kotlinx.android.synthetic.main.user_activity_add_bank_account.*

class UserAddBankAccountActivity : BaseBackActivity(), TextWatcher, View.OnClickListener,
        HMUITopBar.OnLeftActionClickListener,
        AddBankAccountView {

    override fun afterTextChanged(s: Editable) {}

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    // Built on first access, which is the setPresenter call in init; constructing it also records
    // a page view.
    private val presenter: AddBankAccountPresenter by lazy {
        AddBankAccountPresenterImpl(this, this)
    }

    // Shared by the View onClick below; a tap is ignored whenever isNotDoubleTap returns false.
    private val clickFilter = ClickThrottle()

    override fun init() {
        super.init()
        // The presenter is registered before handleIntent, which reads the withdraw type extra and
        // starts the account-info request.
        setPresenter(presenter)
        presenter.handleIntent(intent)
        bankAccountEdit.addTextChangedListener(this)
        mTopBar.setOnLeftClickListener(this)
        confirmBtn.setOnClickListener(this)
        protocolRl.setOnClickListener(this)
        setupAgreementText()
    }

    private fun setupAgreementText() {
        val spannableString = SpannableBuilder.of(resources.getText(R.string.user_tishi_info_02))
                .color(ContextCompat.getColor(agreementTv.context, R.color.color_P1))
                .append(resources.getText(R.string.user_info_auth_text))
                .span(AgreementClickSpan(R.color.user_color_3F74A9))
                .color(ContextCompat.getColor(agreementTv.context, R.color.color_P1))
                .build()
        // The span runs from the end of the prefix text to the end of the whole string, so only
        // the appended agreement text is underlined.
        spannableString.setSpan(UnderlineSpan(),
                resources.getText(R.string.user_tishi_info_02).length, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        agreementTv?.apply {
            movementMethod = LinkMovementHelper.movementMethod()
            text = spannableString
            // A transparent highlight colour hides the tap highlight on the agreement link.
            highlightColor = ContextCompat.getColor(context, android.R.color.transparent)
        }
    }

    override fun getContentView(): Int = R.layout.user_activity_add_bank_account

    override fun onClick(v: View?) {
        if (!clickFilter.isNotDoubleTap()) {
            return
        }
        when {
            v == protocolRl -> presenter.toggleProtocol()
            v == confirmBtn -> {
                presenter.submitBankAccount(bankAccountEdit.text.toString())
            }
        }
    }

    override fun setProtocolIcon(icon: Int) {
        protocolCheckIv?.setImageResource(icon)
    }

    override fun showUserInfo(name: String?, idCard: String?) {
        userNameTv.text = name
        userIdCardTv.text = idCard
    }

    // This is the top bar's left action, separate from the View onClick above; it finishes the
    // activity.
    override fun onClick() {
        finish()
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    companion object {
        /**
         * The bundle's extras are copied onto the intent, and the presenter reads
         * user_open_withdraw_type from them.
         */
        fun start(context: Context, bundle: Bundle) {
            val intent = Intent(context, UserAddBankAccountActivity::class.java)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    // It is an inner class so the span can reach this activity's presenter.
    inner class AgreementClickSpan(color: Int) : CommonClickSpan(this@UserAddBankAccountActivity, color) {
        override fun onClick(widget: View) {
            presenter.openAgreement()
        }
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // This is recomputed only when the card field changes, so the name and ID texts must
        // already be filled by showUserInfo for typing to enable the button.
        confirmBtn.isEnabled = bankAccountEdit.text.toString().isNotEmpty()
                && userNameTv.text.toString().isNotEmpty()
                && userIdCardTv.text.toString().isNotEmpty()
    }
}
