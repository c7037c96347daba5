package com.cytavel.userbundle.business.deposit.accountnumber.presenter

import android.app.Activity
import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.deposit.model.fetch.AccountNumberAction
import com.cytavel.userbundle.business.deposit.model.fetch.DepositApi
import com.cytavel.userbundle.network.ApiServiceLocator
import kotlinx.coroutines.launch

/**
 * Sends the account's name and number with the refund reasons (user.deposit.manRefund); once the
 * server takes them the page closes with RESULT_OK, so the refund page closes too.
 */
class AccountNumberPresenter(context: Context, private val view: AccountNumberContract.View) :
    AbstractMustLoginPresenter(context, view), AccountNumberContract {

    private var reasons: ArrayList<String>? = null

    override fun setReasons(reasons: ArrayList<String>?, canGetCard: Boolean) {
        this.reasons = reasons
    }

    override fun submit(name: String, number: String) {
        if (name.isBlank()) {
            view.showError(getString(R.string.user_str_account_name_empty))
            return
        }
        if (number.isBlank()) {
            view.showError(getString(R.string.user_str_account_number_empty))
            return
        }
        view.showLoading()
        coroutine.launch {
            val action = AccountNumberAction(account = number.trim(), name = name.trim(), reasonDesc = reasons)
            val response = ApiServiceLocator.getApiService(DepositApi::class.java).refundToAccount(action)
                .awaitHiResponse(this@AccountNumberPresenter)
            if (!response.isSuccess) {
                return@launch
            }
            view.hideLoading()
            view.showMessage(getString(R.string.user_str_refund_submitted))
            (context as? Activity)?.setResult(Activity.RESULT_OK)
            view.finish()
        }
    }
}
