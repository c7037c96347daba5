/*
 * Defines the contract between a withdrawal screen and its presenter. The screen hands the
 * presenter its starting intent, activity results and user actions, such as picking a pay channel,
 * submitting or entering a code. The presenter answers through WithdrawView, which adds to its
 * inherited error, message and loading roles. Through it the presenter shows accounts, tips,
 * countdowns, button state and the final withdrawal result.
 */
package com.cytavel.userbundle.business.withdrawal.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorCallback
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView2
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.userbundle.business.account.model.entity.UserPayAccountInfoBean
import com.cytavel.userbundle.business.balancedetail.model.entity.WithdrawDetailEntity

interface WithdrawPresenter : BasePresenter {

    fun loadData()

    /**
     * data is forwarded as Activity.onActivityResult gives it, null when the page set no result
     * data.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun handleIntent(intent: Intent)

    fun showAccount(accountInfo: UserPayAccountInfoBean)

    /**
     * The second account may be null, so implementations must handle no account remaining.
     */
    fun showAccounts(hiPay: UserPayAccountInfoBean, ant: UserPayAccountInfoBean?)

    fun selectAccount(payChannelType: String)

    fun submit()

    fun verifyCode(code: String)

    fun goBack()

    fun refresh()

    interface WithdrawView : ErrorView, MessageView, LoadingView2, ErrorCallback {
        fun showTips(tips: WithdrawDetailEntity.Tips?)

        fun showMessage2(msg: String)

        fun showCountdown(text: String, seconds: Int)

        // orderId is nullable, so a result can be shown when there is no order id.
        fun showWithdrawResult(title: String, message: String, code: Int, orderId: String?)

        // The label and the enabled state change together in one call.
        fun setButtonEnabled(text: String, enable: Boolean)

        fun showAccountList(accountList: List<UserPayAccountInfoBean>)

        fun showLoading3()

        fun showLoading4()

        fun showNotice(message: String)

        fun showTitle(message: String)

        fun showSubtitle(message: String)

        fun showHint(message: String)

        fun finish()
        fun hideProgress()
        fun dismissDialog()

    }
}
