package com.cytavel.userbundle.business.redpacket.account.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.cash.WithdrawApi
import com.cytavel.userbundle.business.cash.model.api.WithdrawSubmitAction
import com.cytavel.userbundle.business.redpacket.home.model.entity.RedPacketWithdrawDetailEntity
import com.cytavel.userbundle.network.ApiServiceLocator
import kotlinx.coroutines.launch

/**
 * Fills in the saved Alipay account (none: an empty form); a submit within the most that can be
 * withdrawn is confirmed by the user, then withdrawn to the account (user.account.withdraw).
 */
class RedPacketToCashPresenterImpl(context: Context, private val view: RedPacketToCashPresenter.IView) :
    AbstractMustLoginPresenter(context, view), RedPacketToCashPresenter {

    private var detail: RedPacketWithdrawDetailEntity? = null
    private var hasAccount = false

    override fun setWithdrawDetail(detail: RedPacketWithdrawDetailEntity?) {
        this.detail = detail
        val account = detail?.aliPayAccount
        if (account.isNullOrEmpty()) {
            view.resetForm()
        } else {
            view.fillAccountInfo(account, detail.aliPayName ?: "")
            hasAccount = true
        }
    }

    override fun setHasAccount(hasAccount: Boolean) {
        this.hasAccount = hasAccount
    }

    override fun submit(money: String, cashNo: String, name: String) {
        if (cashNo.isEmpty() || name.isEmpty()) {
            view.showError(getString(R.string.user_withdrawal_tips_input_account))
            return
        }
        val amount = money.toBigDecimalOrNull()
        if (amount == null) {
            view.showError(getString(R.string.user_withdrawal_tips_input_error))
            return
        }
        val max = detail?.maxAmount?.toBigDecimalOrNull()
        if (max != null && amount > max) {
            view.showError(getString(R.string.user_withdrawal_tips_input_balance_not_enough))
            return
        }
        view.showWithdrawConfirm(money, cashNo, name)
    }

    override fun confirmWithdraw(money: String, cashNo: String, name: String) {
        view.showLoading()
        view.setSubmitEnabled(false)
        coroutine.launch {
            val action = WithdrawSubmitAction(money.toDouble(), aliPayAccount = cashNo, aliPayName = name)
            val response = ApiServiceLocator.getApiService(WithdrawApi::class.java).submitWithdraw(action)
                .awaitHiResponse(this@RedPacketToCashPresenterImpl)
            view.setSubmitEnabled(true)
            if (response.isSuccess) {
                view.hideLoading()
                view.onWithdrawSuccess()
            }
        }
    }
}
