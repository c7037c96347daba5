package com.cytavel.userbundle.business.wallet.walletpay.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.wallet.walletpay.model.api.WalletPayApi
import com.cytavel.userbundle.business.wallet.walletpay.model.api.WalletPayInfoRequest
import com.cytavel.userbundle.business.wallet.walletpay.model.entity.WalletPayInfo
import com.cytavel.userbundle.network.ApiServiceLocator
import kotlinx.coroutines.launch

/**
 * Loads the amounts the server offers (pay stays off until they come) and tops up the chosen one;
 * the member entry and the detail link open the server's pages.
 */
class WalletPayPresenterImpl(context: Context, private val view: WalletPayPresenter.WalletPayView) :
    AbstractMustLoginPresenter(context, view), WalletPayPresenter {

    private var info: WalletPayInfo? = null

    override fun loadData() {
        view.setPayText(getString(R.string.user_str_wallet_pay))
        view.setPayEnabled(false)
        view.setMemberVisible(false)
        coroutine.launch {
            val response = ApiServiceLocator.getApiService(WalletPayApi::class.java)
                .getPayInfo(WalletPayInfoRequest())
                .awaitHiResponse(this@WalletPayPresenterImpl)
            val data = response.data
            if (!response.isSuccess || data == null) {
                return@launch
            }
            info = data
            val amounts = data.amounts ?: arrayListOf()
            view.setDiscountRules(amounts)
            view.setMemberVisible(data.showMember)
            view.setPayEnabled(amounts.isNotEmpty())
        }
    }

    override fun pay(payType: Int, discountMoney: Float) {
        payRecharge(coroutine, view, payType, discountMoney, false, null)
    }

    override fun buyVip() {
        info?.memberUrl?.let { WebStarter.with(context).setUrl(it).start() }
    }

    override fun openPayDetail() {
        info?.detailUrl?.let { WebStarter.with(context).setUrl(it).start() }
    }
}
