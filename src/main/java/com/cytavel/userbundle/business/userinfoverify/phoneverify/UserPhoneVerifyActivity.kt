package com.cytavel.userbundle.business.userinfoverify.phoneverify

import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.networking.http.core.callback.ResponseSubscriber
import com.cytavel.rentcar.R
import com.cytavel.user.service.services.account.check.callback.PhoneCheckListener
import com.cytavel.userbundle.business.userinfoverify.phoneverify.captcha.api.CaptchaApi
import com.cytavel.userbundle.business.userinfoverify.phoneverify.listener.PhoneVerifyListenerHolder
import com.cytavel.userbundle.business.userinfoverify.phoneverify.model.api.CheckPhoneCodeAction
import com.cytavel.userbundle.login.LoginUtils
import com.cytavel.userbundle.service.PlatformServiceLocator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The phone check's code page (opened by CaptchaPresenter once the code was sent): the typed code is
 * checked by the server (user.validate.mobileCode); the waiting listener is told it passed and the
 * screen closes; left without passing, the listener is told it did not.
 */
class UserPhoneVerifyActivity : BaseBackActivity() {

    private val listener: PhoneCheckListener? = PhoneVerifyListenerHolder.takeListener()
    private var passed = false

    override fun getContentView(): Int = com.cytavel.hellobikeatlas.R.layout.user_activity_phone_verify

    override fun init() {
        super.init()
        val phone = intent.getStringExtra("phone") ?: ""
        findViewById<TextView>(R.id.verify_tip_tv).text =
            getString(R.string.login_verify_phone_tip, LoginUtils.maskPhoneNumber(phone))
        val input = findViewById<EditText>(R.id.verify_input_edt)
        findViewById<TextView>(R.id.verify_submit_tv).setOnClickListener { check(phone, input.text.toString().trim()) }
    }

    private fun check(phone: String, code: String) {
        if (code.isEmpty()) return
        PlatformServiceLocator.getInstance().createService(CaptchaApi::class.java)
            .checkPhoneCode(CheckPhoneCodeAction(phone, code))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseSubscriber<Any>() {
                override fun onApiSuccess(data: Any?) {
                    passed = true
                    listener?.onCheckResult(true)
                    finish()
                }

                override fun onApiFailed(errorCode: Int, msg: String?) {
                    showMessage(msg)
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!passed) listener?.onCheckResult(false)
    }

    companion object {
        @JvmStatic
        fun start(context: Context, phone: String?) {
            val intent = Intent(context, UserPhoneVerifyActivity::class.java).putExtra("phone", phone)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
