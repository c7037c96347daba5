package com.cytavel.userbundle.business.redpacket.account.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.userbundle.business.redpacket.home.model.entity.RedPacketWithdrawDetailEntity

/** The red packet money withdrawn to an Alipay account: the saved one, or one typed in. */
interface RedPacketToCashPresenter {

    fun setWithdrawDetail(detail: RedPacketWithdrawDetailEntity?)

    /** Whether the fields hold the saved account (false once the user types another). */
    fun setHasAccount(hasAccount: Boolean)

    fun submit(money: String, cashNo: String, name: String)

    fun confirmWithdraw(money: String, cashNo: String, name: String)

    interface IView : ErrorView, LoadingView {
        fun resetForm()

        fun fillAccountInfo(cashNo: String, name: String)

        fun showWithdrawConfirm(money: String, cashNo: String, name: String)

        fun setSubmitEnabled(enabled: Boolean)

        fun onWithdrawSuccess()
    }
}
