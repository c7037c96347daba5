package com.cytavel.userbundle.business.vip.refactory.vipcenter.presenter

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.userbundle.business.vip.model.entity.UserInfo
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.DailyTasksEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.SurpriseRewardEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.SurpriseTasksEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.UserLevelEntity

/** The VIP centre: the user, the level and its benefits, the daily and surprise tasks. */
interface VipCenterContract : BasePresenter {

    fun loadData()

    fun refreshData()

    /** Takes a finished surprise task's reward. */
    fun receiveReward(taskGuid: String)

    /** Takes a surprise task on (aries.task.receiveTask). */
    fun finishTask(taskGuid: String)

    interface VipCenterView : ErrorView {
        fun showUserInfo(info: UserInfo?)

        fun showSurpriseReward(surpriseRewardEntity: SurpriseRewardEntity)

        fun showUserLevel(userLevelEntity: UserLevelEntity?, propertyEntities: MutableList<PropertyEntity>?)

        fun showDailyTasks(list: MutableList<DailyTasksEntity>?)

        fun showSurpriseTasks(surpriseTasks: MutableList<SurpriseTasksEntity>?)

        fun updateProperties(propertyEntities: MutableList<PropertyEntity>?)

        fun setupTabs(showDailyTask: Boolean, showSurpriseTask: Boolean)
    }
}
