package com.cytavel.userbundle.business.wallet.walletpay.presenter

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView

/** The old top-up page: its amounts and member entry, the top-up paid with a pay type. */
interface WalletPayPresenter : BasePresenter {

    fun loadData()

    /** Tops up [discountMoney] yuan, paid with [payType] (EasyBikePayTypeView's codes). */
    fun pay(payType: Int, discountMoney: Float)

    fun buyVip()

    fun openPayDetail()

    interface WalletPayView : ErrorView {
        fun setPayText(payText: String)

        /** The amounts offered, in yuan. */
        fun setDiscountRules(ruleInfos: ArrayList<Double>)

        fun setMemberVisible(visible: Boolean)

        fun setPayEnabled(enabled: Boolean)
    }
}
