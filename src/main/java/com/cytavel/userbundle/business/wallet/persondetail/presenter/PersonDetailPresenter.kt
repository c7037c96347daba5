package com.cytavel.userbundle.business.wallet.persondetail.presenter

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView

/** The wallet detail page: its entries to the bills, the ride card and payment records and the red packets. */
interface PersonDetailPresenter : BasePresenter {

    fun openBillList()

    fun openRideCardDetail()

    fun openPayDetail()

    fun openRedPacketDetail()

    interface PersonDetailView : ErrorView {
        /** Boxed, as the page takes it; never null. */
        fun setBillListVisible(billListVisible: Boolean?)
    }
}
