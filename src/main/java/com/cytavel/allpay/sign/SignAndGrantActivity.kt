package com.cytavel.allpay.sign

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.cytavel.thirdpartyalipay.AliPayPlatform
import com.cytavel.thirdpartypay.HelloThirdPartyPay
import com.cytavel.thirdpartypay.listener.PayListener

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
        val platform = HelloThirdPartyPay.getPlatform<String>(this, "ALIPAY")
        if (order.isNullOrEmpty() || platform == null) {
            listener?.onFail(-1, "签约失败")
            finish()
            return
        }
        val data = Bundle()
        data.putString("preOrderInfo", order)
        data.putInt("type", AliPayPlatform.SIGN_TYPE)
        platform.startPay(this, data, object : PayListener<String> {
            override fun onSuccess(result: String?) {
                listener?.onSuccess()
                finish()
            }

            override fun onFailed(code: Int, message: String) {
                listener?.onFail(code, message)
                finish()
            }
        })
    }
}
