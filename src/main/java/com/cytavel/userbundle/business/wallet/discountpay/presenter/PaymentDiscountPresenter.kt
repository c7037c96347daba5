package com.cytavel.userbundle.business.wallet.discountpay.presenter

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.userbundle.business.wallet.discountpay.model.entity.PaymentDiscount
import com.cytavel.userbundle.business.wallet.discountpay.model.entity.RuleInfo

/** The discounted top-up page: the activity's rules, the top-up of a rule's amount. */
interface PaymentDiscountPresenter : BasePresenter {

    /** Tops up [money] yuan under the activity's rule of that amount, paid with [payType]. */
    fun pay(payType: Int, money: Float)

    fun openPayDetail(url: String?)

    interface PaymentDiscountCallback : ErrorView {
        /** The activity as the server has it now. */
        fun setPaymentDiscount(paymentDiscount: PaymentDiscount)

        fun setPayText(payText: String)

        fun setRuleInfos(ruleInfos: ArrayList<RuleInfo>)

        fun setPayEnabled(enable: Boolean)
    }
}
