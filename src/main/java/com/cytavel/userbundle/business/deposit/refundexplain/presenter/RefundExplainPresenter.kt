package com.cytavel.userbundle.business.deposit.refundexplain.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.deposit.refund.RefundActivity
import com.cytavel.userbundle.business.deposit.refund.presenter.RefundContract
import com.cytavel.userbundle.business.wallet.home.model.entity.AliZmmyInfo

/**
 * Shows the info's refund text and the ride card block (only when the user holds a card); going on
 * opens the deposit refund for the info's deposit, keeping the deposit closes the page.
 */
class RefundExplainPresenter(context: Context, private val view: RefundExplainContract.RefundExplainView) :
    AbstractMustLoginPresenter(context, view), RefundExplainContract {

    private var info: AliZmmyInfo? = null

    override fun initData(info: AliZmmyInfo?) {
        this.info = info
        view.setRefundText(info?.refundText?.takeIf { it.isNotEmpty() } ?: getString(R.string.user_str_refund_explain))
        val card = info?.cardInfo
        view.setCardInfoVisible(!card.isNullOrEmpty())
        if (!card.isNullOrEmpty()) {
            view.setCardInfo(card)
            view.setCardInvalidText(info.cardInvalidText ?: "")
        }
    }

    override fun onBackClicked() {
        view.finish()
    }

    override fun onDepositReturnClicked() {
        RefundActivity.start(context, info?.deposit, null, RefundContract.TYPE_DEPOSIT, info?.canGetCard ?: false)
        view.finish()
    }
}
