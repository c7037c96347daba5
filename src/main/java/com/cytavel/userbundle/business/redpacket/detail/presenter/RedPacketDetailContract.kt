package com.cytavel.userbundle.business.redpacket.detail.presenter

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.userbundle.business.redpacket.detail.model.entity.RedPacketDetailInfo

/** The red packet records page: each call loads the next page. */
interface RedPacketDetailContract : BasePresenter {

    fun loadDetailList()

    interface View2 : ErrorView {
        /** A page of rows to append. */
        fun showDetailList(list: List<RedPacketDetailInfo>?)

        /** The last page has come. */
        fun showNoMoreData()

        /** No record at all. */
        fun setEmptyState(isEmpty: Boolean)
    }
}
