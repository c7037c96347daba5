package com.cytavel.allpay.sign

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.cytavel.allpay.AllPayHelper
import com.cytavel.allpay.paycomponent.callback.PayCallback
import com.cytavel.thirdpartyalipay.AliPayPlatform

/**
 * 签约并授权：以服务端的签约串经支付宝 SDK 签约，结果交给发起方的 [SignListener] 后关闭
 */
class SignAndGrantActivity : Activity() {

    interface SignListener {
        fun onSuccess()

        fun onFail(errorState: Int, msg: String?)
    }

    companion object {
        private const val EXTRA_ORDER = "order"
        private var pendingListener: SignListener? = null

        @JvmStatic
        fun start(activity: Activity, order: String, listener: SignListener) {
            pendingListener = listener
            activity.startActivity(Intent(activity, SignAndGrantActivity::class.java).putExtra(EXTRA_ORDER, order))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val listener = pendingListener
        pendingListener = null
        val order = intent.getStringExtra(EXTRA_ORDER)
        val started = !order.isNullOrEmpty() && AllPayHelper.startAlipay(this, order, AliPayPlatform.SIGN_TYPE, object : PayCallback {
            override fun onSuccess() {
                listener?.onSuccess()
                finish()
            }

            override fun onFail(code: Int, msg: String?) {
                listener?.onFail(code, msg)
                finish()
            }
        })
        if (!started) {
            listener?.onFail(-1, "签约失败")
            finish()
        }
    }
}
