package com.cytavel.userbundle.business.userinfoverify.idcardverify

import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.networking.http.core.callback.ResponseSubscriber
import com.cytavel.rentcar.R
import com.cytavel.user.service.services.account.check.task.CheckTask
import com.cytavel.userbundle.business.userinfoverify.idcardverify.callback.IdCardVerifyCallbackHolder
import com.cytavel.userbundle.business.userinfoverify.idcardverify.model.api.CheckIdCardAction
import com.cytavel.userbundle.business.userinfoverify.idcardverify.model.entity.CheckIdCardInfo
import com.cytavel.userbundle.login.LoginUtils
import com.cytavel.userbundle.service.PlatformServiceLocator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The id card check of the account of a phone (AccountCheckService.startCheckIdCard): the typed id
 * number is checked by the server (user.validate.idCard); once it passes, the waiting check task
 * goes on (start) and the screen closes; left without passing, the task is stopped.
 */
class UserIdCardVerifyActivity : BaseBackActivity() {

    private val task: CheckTask? = IdCardVerifyCallbackHolder.takeCallback()
    private var passed = false

    override fun getContentView(): Int = com.cytavel.hellobikeatlas.R.layout.user_activity_idcard_verify

    override fun init() {
        super.init()
        findViewById<TextView>(R.id.verify_tip_tv).text =
            getString(R.string.login_verify_idcard_tip, LoginUtils.maskPhoneNumber(intent.getStringExtra("phone") ?: ""))
        val input = findViewById<EditText>(R.id.verify_input_edt)
        findViewById<TextView>(R.id.verify_submit_tv).setOnClickListener { check(input.text.toString().trim()) }
    }

    private fun check(idNumber: String) {
        if (idNumber.isEmpty()) return
        PlatformServiceLocator.getInstance().createService(IdCardVerifyApi::class.java)
            .checkIdCard(CheckIdCardAction(idNumber))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseSubscriber<CheckIdCardInfo>() {
                override fun onApiSuccess(info: CheckIdCardInfo?) {
                    passed = true
                    task?.start()
                    finish()
                }

                override fun onApiFailed(errorCode: Int, msg: String?) {
                    showMessage(msg)
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!passed) task?.stop()
    }

    companion object {
        @JvmStatic
        fun start(context: Context, phone: String?) {
            val intent = Intent(context, UserIdCardVerifyActivity::class.java).putExtra("phone", phone)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
