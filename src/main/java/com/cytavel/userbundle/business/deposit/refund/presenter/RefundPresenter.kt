package com.cytavel.userbundle.business.deposit.refund.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.deposit.accountnumber.AccountNumberActivity
import com.cytavel.userbundle.business.deposit.model.fetch.AccountRefundApiAction
import com.cytavel.userbundle.business.deposit.model.fetch.DepositApi
import com.cytavel.userbundle.business.deposit.model.fetch.RefundApiAction
import com.cytavel.userbundle.network.ApiServiceLocator
import kotlinx.coroutines.launch

/**
 * The deposit mode refunds the deposit (user.deposit.refund); when the server can't return it the
 * way it was paid (CODE_NEED_ACCOUNT) the account page asks where to, and its success closes this
 * page. The balance mode refunds the price from the balance (user.account.refund, with the amount
 * given). Submit is on while a reason is checked.
 */
class RefundPresenter(context: Context, private val view: RefundContract.RefundView) :
    AbstractMustLoginPresenter(context, view), RefundContract {

    private var price: String? = null
    private var amount: String? = null
    private var deposit = false
    private var canGetCard = false

    override fun initData(price: String?, amount: String?, type: Int, canGetCard: Boolean) {
        this.price = price
        this.amount = amount
        this.deposit = type == RefundContract.TYPE_DEPOSIT
        this.canGetCard = canGetCard
        if (deposit) {
            view.showTitle(getString(R.string.user_str_refund_deposit_title))
            view.showDepositMode()
        } else {
            view.showTitle(getString(R.string.user_str_refund_balance_title))
            view.showBalanceMode()
            view.setRuleText(getString(R.string.user_str_refund_balance_rule))
        }
        view.setItemArray(R.array.user_refund_reasons)
        view.setItemMsgArray(R.array.user_refund_reason_msgs)
        view.setPrice(getString(R.string.user_str_refund_price, price ?: "0"))
        view.setCheckedState(false)
        view.setOtherChecked(false)
        view.setSubmitEnabled(false)
        view.scrollToTop()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_ACCOUNT_NUMBER && resultCode == Activity.RESULT_OK) {
            view.finish()
        }
    }

    override fun onBackClicked() {
        view.finish()
    }

    override fun onCheckedChanged(isChecked: Boolean) {
        view.setSubmitEnabled(isChecked)
    }

    override fun submit(reasons: ArrayList<String>) {
        if (reasons.isEmpty()) {
            view.showError(getString(R.string.user_str_refund_choose_reason))
            return
        }
        view.showLoading()
        coroutine.launch {
            val api = ApiServiceLocator.getApiService(DepositApi::class.java)
            val call = if (deposit) api.refundDeposit(RefundApiAction(reasons))
            else api.refundBalance(AccountRefundApiAction(reasons, price, amount))
            val response = call.awaitHiResponse(this@RefundPresenter, skipFailureCallback = deposit)
            if (deposit && response.isApiFailed && response.code == CODE_NEED_ACCOUNT) {
                view.hideLoading()
                openAccountNumber(reasons)
                return@launch
            }
            if (deposit && !response.isSuccess && !response.isTokenError) {
                onFailed(response.code, response.msg)
                return@launch
            }
            if (!response.isSuccess) {
                return@launch
            }
            view.hideLoading()
            view.showMessage(getString(R.string.user_str_refund_submitted))
            view.finish()
        }
    }

    private fun openAccountNumber(reasons: ArrayList<String>) {
        val intent = Intent(context, AccountNumberActivity::class.java)
            .putStringArrayListExtra("reasonDesc", reasons)
            .putExtra("canGetCard", canGetCard)
        (context as Activity).startActivityForResult(intent, REQUEST_ACCOUNT_NUMBER)
    }

    companion object {
        private const val REQUEST_ACCOUNT_NUMBER = 1

        /** The server's answer when the deposit can't go back the way it was paid. */
        const val CODE_NEED_ACCOUNT = 1301
    }
}
