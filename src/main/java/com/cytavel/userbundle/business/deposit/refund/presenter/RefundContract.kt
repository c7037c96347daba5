package com.cytavel.userbundle.business.deposit.refund.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.FinishView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView

/** The refund page: the deposit (type 1) or the balance (another type) refunded for the reasons checked. */
interface RefundContract : BasePresenter {

    fun initData(price: String?, amount: String?, type: Int, canGetCard: Boolean)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun onBackClicked()

    fun onCheckedChanged(isChecked: Boolean)

    fun submit(reasons: ArrayList<String>)

    interface RefundView : ErrorView, LoadingView, MessageView, FinishView {
        fun setItemArray(id: Int)

        fun setItemMsgArray(id: Int)

        fun setPrice(priceText: String)

        fun setCheckedState(isChecked: Boolean)

        fun setOtherChecked(isChecked: Boolean)

        fun showTitle(refundTitle: String)

        fun showDepositMode()

        fun showBalanceMode()

        fun scrollToTop()

        fun setRuleText(ruleText: String)

        fun setSubmitEnabled(enabled: Boolean)
    }

    companion object {
        const val TYPE_DEPOSIT = 1
        const val TYPE_BALANCE = 2
    }
}
