package com.cytavel.userbundle.business.confirmphone

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.networking.http.core.callback.ResponseSubscriber
import com.cytavel.publicbundle.sp.SharedPrefsHelper
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.changemobile.bindmobile.BindMobileContract
import com.cytavel.userbundle.business.changemobile.bindmobile.ChangeMobileBindPresenter
import com.cytavel.userbundle.business.login.api.LoginApi
import com.cytavel.userbundle.business.login.model.api.CaptchaAction
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.login.LoginUtils
import com.cytavel.userbundle.service.PlatformServiceLocator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * After an Alipay sign-in whose Alipay phone is not the account's (login answer 7001): the account's
 * number is confirmed with a code sent to it (the account keeps it), or another number typed in is
 * bound with its code. The extra "LoginInfo" is the server's answer.
 */
class UserConfirmPhoneActivity : BaseBackActivity(), BindMobileContract.BindMobileView {

    private val presenter by lazy { ChangeMobileBindPresenter(this, this) }
    private lateinit var phoneEdt: EditText
    private lateinit var codeEdt: EditText
    private var accountMobile: String? = null

    override fun getContentView(): Int = com.cytavel.hellobikeatlas.R.layout.user_activity_confirm_phone

    override fun getTopBarId(): Int = R.id.top_bar

    override fun init() {
        super.init()
        setPresenter(presenter)
        val info = intent.getSerializableExtra("LoginInfo") as LoginInfo?
        accountMobile = info?.mobile
        info?.let { keepSession(it) }
        findViewById<TextView>(R.id.confirm_phone_tip_tv).text = getString(
            R.string.me_confirm_phone_tip, LoginUtils.maskPhoneNumber(info?.aliMobile ?: ""),
            LoginUtils.maskPhoneNumber(accountMobile ?: ""))
        phoneEdt = findViewById(R.id.confirm_phone_edt)
        codeEdt = findViewById(R.id.confirm_code_edt)
        phoneEdt.setText(accountMobile)
        findViewById<TextView>(R.id.confirm_get_code_tv).setOnClickListener { sendCode(phoneEdt.text.toString().trim()) }
        findViewById<TextView>(R.id.confirm_submit_tv).setOnClickListener {
            submit(phoneEdt.text.toString().trim(), codeEdt.text.toString().trim())
        }
    }

    /**
     * The sign-in's answer is the session the confirm goes on with, kept where the presenter reads it
     * (its aliMobile is the number not taken) and where the requests find the token.
     */
    private fun keepSession(info: LoginInfo) {
        val json = JsonUtils2.toJson(info)
        SharedPrefsHelper.getInstance(this, "sp_user_login_success_userinfo").putString2("user_login_success_userinfo", json)
        UserDbHelper.getInstance().dao.saveLoginInfo(json)
    }

    private fun sendCode(phone: String) {
        if (phone.length != 11) {
            showMessage(getString(R.string.msg_phone_invalid))
            return
        }
        PlatformServiceLocator.instance.createService(LoginApi::class.java)
                .sendCaptcha(CaptchaAction(null, phone, "2"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseSubscriber<CaptchaInfo>(presenter) {
                    override fun onApiSuccess(data: CaptchaInfo?) {
                        showMessage(getString(R.string.me_confirm_phone_code_sent))
                    }
                })
    }

    /** The account's own number keeps it (no rebind); any other number is bound in its place. */
    private fun submit(phone: String, code: String) {
        if (phone.isEmpty() || code.isEmpty()) {
            showMessage(getString(R.string.me_confirm_phone_input))
            return
        }
        if (phone == accountMobile) {
            presenter.confirmOldMobile(phone, code)
        } else {
            presenter.bindMobile(phone, code, true)
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context, bundle: Bundle?) {
            val intent = Intent(context, UserConfirmPhoneActivity::class.java)
            bundle?.let { intent.putExtras(it) }
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
