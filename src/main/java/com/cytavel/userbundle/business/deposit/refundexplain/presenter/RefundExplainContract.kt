package com.cytavel.userbundle.business.deposit.refundexplain.presenter

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.FinishView
import com.cytavel.userbundle.business.wallet.home.model.entity.AliZmmyInfo

/** The deposit refund's explanation page (no Zhima deposit-free): keep the deposit, or go on to refund it. */
interface RefundExplainContract : BasePresenter {

    fun initData(info: AliZmmyInfo?)

    fun onBackClicked()

    fun onDepositReturnClicked()

    interface RefundExplainView : ErrorView, FinishView {
        fun setCardInfo(cardInfo: CharSequence)

        fun setRefundText(refundText: String)

        fun setCardInfoVisible(visible: Boolean)

        fun setCardInvalidText(invalidText: String)
    }
}
