package com.cytavel.userbundle.business.changemobile

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.changemobile.presenter.ChangeMobileContract
import com.cytavel.userbundle.business.changemobile.presenter.ChangeMobilePresenter

/**
 * The change-mobile page, in two steps: the account's current number is checked
 * (ChangeMobilePresenter.validateMobile), then the new number gets a code and is bound with it.
 */
class ChangeMobileActivity : BaseBackActivity(), ChangeMobileContract.ChangeMobileView {

    private lateinit var presenter: ChangeMobileContract
    private lateinit var oldMobileEdt: EditText
    private lateinit var newMobileEdt: EditText
    private lateinit var codeEdt: EditText
    private lateinit var codeTv: TextView

    override fun getContentView(): Int = R.layout.user_activity_change_mobile

    override fun getTopBarId(): Int = R.id.top_bar

    override fun init() {
        super.init()
        oldMobileEdt = findViewById(R.id.change_mobile_old_edt)
        newMobileEdt = findViewById(R.id.change_mobile_new_edt)
        codeEdt = findViewById(R.id.change_mobile_code_edt)
        codeTv = findViewById(R.id.change_mobile_code_tv)
        presenter = ChangeMobilePresenter(this, this)
        setPresenter(presenter)
        findViewById<View>(R.id.change_mobile_next_tv).setOnClickListener {
            presenter.validateMobile(oldMobileEdt.text.toString().trim())
        }
        codeTv.setOnClickListener { presenter.submitNewMobile(newMobileEdt.text.toString().trim()) }
        findViewById<View>(R.id.change_mobile_submit_tv).setOnClickListener {
            presenter.bindNewMobile(newMobileEdt.text.toString().trim(), codeEdt.text.toString().trim())
        }
        goToStep(1)
        presenter.handleIntent(intent)
    }

    override fun setCaptchaEnabled(enable: Boolean) {
        codeTv.isEnabled = enable
    }

    override fun goToStep(step: Int) {
        findViewById<View>(R.id.change_mobile_step1).visibility = if (step == 1) View.VISIBLE else View.GONE
        findViewById<View>(R.id.change_mobile_step2).visibility = if (step == 2) View.VISIBLE else View.GONE
    }

    override fun resetInput() {
        codeEdt.setText("")
    }

    override fun onCaptchaVerified() {
        codeEdt.requestFocus()
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, ChangeMobileActivity::class.java)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
