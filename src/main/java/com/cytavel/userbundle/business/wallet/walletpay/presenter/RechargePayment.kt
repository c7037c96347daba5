package com.cytavel.userbundle.business.wallet.walletpay.presenter

import android.app.Activity
import android.content.Intent
import com.cytavel.allpay.PayLauncher
import com.cytavel.allpay.paycomponent.callback.PayCallback
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.paycomponent.model.entity.PayWithoutUIModel
import com.cytavel.bundlelibrary.business.presenter.impl.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.business.wallet.walletpay.WalletPaySuccessActivity
import com.cytavel.userbundle.business.wallet.walletpay.model.api.RechargeRequest
import com.cytavel.userbundle.business.wallet.walletpay.model.api.WalletPayApi
import com.cytavel.userbundle.network.ApiServiceLocator
import com.cytavel.userbundle.pay.view.EasyBikePayTypeView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.math.BigDecimal

/**
 * The top-up both pay pages make: the server's order of the amount, then the payment of that order
 * with the pay type's channel (without the cashier); paid, the success page with the new balance.
 */
internal fun BasePresenter.payRecharge(
    scope: CoroutineScope, view: ErrorView, payType: Int, money: Float, discount: Boolean, adSource: String?
) {
    if (money <= 0f) {
        return
    }
    val activity = getContext() as? Activity ?: return
    val amount = BigDecimal(money.toString()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
    scope.launch {
        val response = ApiServiceLocator.getApiService(WalletPayApi::class.java)
            .recharge(RechargeRequest(amount, payType, discount, adSource))
            .awaitHiResponse(this@payRecharge)
        val order = response.data
        if (!response.isSuccess || order == null || isDestroy) {
            return@launch
        }
        val model = PayWithoutUIModel().apply {
            businessType = "wallet"
            this.amount = order.amount ?: amount
            channel = if (payType == EasyBikePayTypeView.PAY_TYPE_ALI) PayTypeEnum.ALI_PAY.channelCode
            else PayTypeEnum.WECHAT_PAY.channelCode
            orders = listOf(OrderInfoBean().apply {
                guid = order.orderGuid.orEmpty()
                this.amount = this@apply.amount
                businessType = "wallet"
            })
        }
        PayLauncher.startPayWithoutUi(activity, model, object : PayCallback {
            override fun onSuccess() {
                activity.startActivity(Intent(activity, WalletPaySuccessActivity::class.java)
                    .putExtra("balanceInfo", order.balance))
                activity.finish()
            }

            override fun onFail(code: Int, msg: String?) {
                view.showError(msg)
            }
        })
    }
}
