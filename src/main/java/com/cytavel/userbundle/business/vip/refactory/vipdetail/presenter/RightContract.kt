package com.cytavel.userbundle.business.vip.refactory.vipdetail.presenter

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity

/** The VIP detail page's benefits: those the user's level has unlocked, and the locked ones. */
interface RightContract : BasePresenter {

    fun loadData()

    interface View : ErrorView {
        fun onPresenterReady()

        fun showUnlockedProperties(list: List<PropertyEntity>)

        fun showLockedProperties(list: List<PropertyEntity>)
    }
}
