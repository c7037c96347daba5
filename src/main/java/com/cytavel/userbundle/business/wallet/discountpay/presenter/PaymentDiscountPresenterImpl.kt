package com.cytavel.userbundle.business.wallet.discountpay.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.wallet.discountpay.model.api.DepositRuleAction
import com.cytavel.userbundle.business.wallet.discountpay.model.api.PaymentDiscountApi
import com.cytavel.userbundle.business.wallet.discountpay.model.entity.PaymentDiscount
import com.cytavel.userbundle.business.wallet.walletpay.presenter.payRecharge
import com.cytavel.userbundle.network.ApiServiceLocator
import kotlinx.coroutines.launch

/**
 * Shows the rules of the activity the page was opened with, then the activity as the server has it
 * for the current city (user.deposit.activity); an activity that has ended turns pay off.
 */
class PaymentDiscountPresenterImpl(
    context: Context,
    private val paymentDiscount: PaymentDiscount?,
    private val callback: PaymentDiscountPresenter.PaymentDiscountCallback,
    private val adSource: String?
) : AbstractMustLoginPresenter(context, callback), PaymentDiscountPresenter {

    override fun onCreate() {
        super.onCreate()
        callback.setPayText(getString(R.string.user_str_wallet_pay))
        paymentDiscount?.let { show(it) }
        coroutine.launch {
            val response = ApiServiceLocator.getApiService(PaymentDiscountApi::class.java)
                .getDiscount(DepositRuleAction())
                .awaitHiResponse(this@PaymentDiscountPresenterImpl)
            val data = response.data
            if (response.isSuccess && data != null) {
                callback.setPaymentDiscount(data)
                show(data)
            }
        }
    }

    private fun show(discount: PaymentDiscount) {
        val rules = discount.ruleInfos ?: arrayListOf()
        callback.setRuleInfos(rules)
        callback.setPayEnabled(discount.isEnable && rules.isNotEmpty())
    }

    override fun pay(payType: Int, money: Float) {
        payRecharge(coroutine, callback, payType, money, true, adSource)
    }

    override fun openPayDetail(url: String?) {
        if (!url.isNullOrEmpty()) {
            WebStarter.with(context).setUrl(url).start()
        }
    }
}
