package com.cytavel.userbundle.business.vip.refactory.vipdetail.presenter

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.LevelEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.UserLevelEntity

/** The VIP detail page's head: the user's level and growth, and the level they reach next. */
interface VipDetailContract : BasePresenter {

    fun loadData()

    interface VipDetailView : ErrorView {
        fun showUserLevel(userLevel: UserLevelEntity?)

        fun showNextLevelName(nextLevel: LevelEntity?)
    }
}
