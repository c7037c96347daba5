package com.cytavel.userbundle.business.vip.refactory.rightdetail.presenter

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.userbundle.business.vip.refactory.rightdetail.model.GiftEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity

/**
 * The benefit pages: the page of all benefits (a tab and a page each) and each benefit's page (its
 * description, levels and gift). Each view implements the calls it shows.
 */
interface RightDetailContract : BasePresenter {

    /** The page: the benefits handed in, shown at their index. */
    fun loadData()

    /** A benefit's page: it shows the benefit handed in, then the server's. */
    fun onViewCreate()

    /** A benefit's page shown again: the server's benefit anew. */
    fun onViewReShow()

    fun receiveGift()

    interface View : ErrorView {
        fun setData(list: List<PropertyEntity?>?, position: Int, levelGuid: String) {}

        fun onRetry() {}

        fun showProperty(properties: PropertyEntity) {}

        fun onGiftReceived(giftEntity: GiftEntity, property: PropertyEntity?) {}
    }
}
