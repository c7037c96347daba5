/*
 * Screen for the offline account deletion rule. On init it registers with DeleteAccountManager,
 * builds a DeleteAccountPresenter, asks it for the logoff hint, and wires the read button to
 * onApplyClick. The hint comes back through showSubmitHint. A click records a tracking event and
 * hands the phone number to one of two presenter deletion calls, and onDestroy releases the
 * manager.
 */
package com.cytavel.userbundle.business.deleteaccount.rule

import android.view.View
import android.widget.TextView
import butterknife.ButterKnife
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.deleteaccount.rule.presenter.DeleteAccountPresenter
import com.cytavel.userbundle.business.deleteaccount.rule.presenter.RulePresenter
import com.cytavel.userbundle.business.deleteaccount.utils.DeleteAccountManager
import com.cytavel.userbundle.login.UbtTracker

class OfflineDeleteAccountRuleActivity : BaseBackActivity(), RulePresenter.View {

    override fun loadUserInfo(): Int {
        return R.id.top_bar
    }

    private lateinit var phoneNumber: String

    private lateinit var encryptUid: String

    private var presenter: RulePresenter? = null

    override fun showSubmitHint(hint: String?) {
        findViewById<TextView>(R.id.submit_hint)?.text = hint
    }

    override fun getContentView(): Int {
        return com.cytavel.hellobikeatlas.R.layout.user_activity_delete_account_rule
    }

    override fun init() {
        super.init()
        setUnbinder(ButterKnife.bind(this))
        DeleteAccountManager.instance.register(this)

        presenter = DeleteAccountPresenter(this, this)
        setPresenter(presenter)
        // A missing extra becomes an empty string, so both lateinit fields are set here before the
        // click listener below can read them.
        phoneNumber = intent.getStringExtra("phoneNumber") ?: ""
        encryptUid = intent.getStringExtra("encryptUid") ?: ""
        presenter?.queryLogoffHint()
        findViewById<TextView>(R.id.delete_account_rule_read_tv).setOnClickListener {
            onApplyClick(it)
        }
    }

    override fun isTintStatusBar(): Boolean = true

    private fun onApplyClick(view: View) {
        val properties = HashMap<String, String>()
        properties["isOffline"] = "YES"
        properties["phoneNumber"] = phoneNumber
        UbtTracker.trackClick("platform_cancellation_hint", "platform_cancellation_apply", properties)
        // An empty uid, including one absent from the intent, takes the swipe captcha path; any
        // other value goes through the uid-based captcha call.
        if (encryptUid.isEmpty()) {
            presenter?.deleteWithSwipeCaptcha(phoneNumber, null)
        } else {
            presenter?.deleteWithCaptchaByUid(phoneNumber, encryptUid, null)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        DeleteAccountManager.instance.release()
    }
}
