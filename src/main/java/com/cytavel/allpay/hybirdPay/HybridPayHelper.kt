package com.cytavel.allpay.hybirdPay

import android.app.Activity
import com.cytavel.allpay.PayLauncher
import com.cytavel.allpay.paycomponent.callback.PayCallback
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.utils.JsonUtils2

/**
 * A web page's payment: the page's pay parameters (the cashier's core model as JSON) open the
 * standard cashier; its outcome goes to the pay callback.
 */
class HybridPayHelper(private val activity: Activity) {

    private var payParams: String? = null
    private var payCallback: PayCallback? = null

    fun setPayParams(payParams: String?) {
        this.payParams = payParams
    }

    fun setPayCallback(payCallback: PayCallback?) {
        this.payCallback = payCallback
    }

    /** Parameters that are no cashier model fail at once, with code -1. */
    fun startPay() {
        val callback = payCallback ?: return
        val model = JsonUtils2.fromJson(payParams, AllPayCoreModel::class.java)
        if (model == null) {
            callback.onFail(-1, "支付参数错误")
            return
        }
        PayLauncher.startCashier(activity, model, callback)
    }
}
