package com.cytavel.userbundle.business.vip.refactory.vipcenter.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.DailyTasksEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.SurpriseRewardEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.SurpriseTasksEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.UserLevelEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.GrowTaskRequest
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.ReceiveRewardRequest
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.ReceiveTaskRequest
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.SurpriseTasksRequest
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.UserLevelRequest
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.UserPropertyRequest
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.VipCenterApi
import com.cytavel.userbundle.business.vip.refactory.vipdetail.model.api.VipDetailApi
import com.cytavel.userbundle.network.ApiServiceLocator
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.launch

/**
 * The user and level (aries.level.getUserLevel) with the level's benefits
 * (aries.level.getUserLevelProperty); the daily (aries.task.getUserTask) and surprise tasks
 * (aries.task.getUserSurpriseTask), their tabs set up once, for the lists that have tasks. A surprise
 * task is taken on (aries.task.receiveTask) and its reward taken (alano.task.property), each
 * followed by the tasks again.
 */
class VipCenterPresenter(context: Context, private val view: VipCenterContract.VipCenterView) :
    AbstractMustLoginPresenter(context, view), VipCenterContract {

    private var tabsSetUp = false

    private val vipApi get() = ApiServiceLocator.getApiService(VipDetailApi::class.java)
    private val taskApi get() = ApiServiceLocator.getApiService(VipCenterApi::class.java)

    override fun loadData() {
        coroutine.launch {
            val level = vipApi.getUserLevel(UserLevelRequest()).awaitHiResponse(this@VipCenterPresenter)
            if (!level.isSuccess || level.data == null || isDestroy) {
                return@launch
            }
            val userLevel = read<UserLevelEntity>(level.data, object : TypeToken<UserLevelEntity>() {})
            view.showUserInfo(userLevel.userInfo)
            val properties = vipApi.getUserLevelProperty(UserPropertyRequest()).awaitHiResponse(this@VipCenterPresenter)
            if (isDestroy) {
                return@launch
            }
            view.showUserLevel(userLevel, properties.data?.let {
                read<MutableList<PropertyEntity>>(it, object : TypeToken<MutableList<PropertyEntity>>() {})
            })
            loadTasks()
        }
    }

    override fun refreshData() {
        loadData()
    }

    private suspend fun loadTasks() {
        val daily = taskApi.getUserTask(GrowTaskRequest()).awaitHiResponse(this@VipCenterPresenter)
        val surprise = taskApi.getUserSurpriseTask(SurpriseTasksRequest()).awaitHiResponse(this@VipCenterPresenter)
        if (isDestroy) {
            return
        }
        val dailyTasks = daily.data?.let { read<MutableList<DailyTasksEntity>>(it, object : TypeToken<MutableList<DailyTasksEntity>>() {}) }
        val surpriseTasks = surprise.data?.let {
            read<MutableList<SurpriseTasksEntity>>(it, object : TypeToken<MutableList<SurpriseTasksEntity>>() {})
        }
        if (!tabsSetUp) {
            tabsSetUp = true
            view.setupTabs(!dailyTasks.isNullOrEmpty(), !surpriseTasks.isNullOrEmpty())
        }
        view.showDailyTasks(dailyTasks)
        view.showSurpriseTasks(surpriseTasks)
    }

    override fun receiveReward(taskGuid: String) {
        coroutine.launch {
            val response = taskApi.receiveReward(ReceiveRewardRequest(taskGuid)).awaitHiResponse(this@VipCenterPresenter)
            if (!response.isSuccess || response.data == null || isDestroy) {
                return@launch
            }
            view.showSurpriseReward(read(response.data, object : TypeToken<SurpriseRewardEntity>() {}))
            loadTasks()
        }
    }

    override fun finishTask(taskGuid: String) {
        coroutine.launch {
            val response = taskApi.receiveTask(ReceiveTaskRequest(taskGuid)).awaitHiResponse(this@VipCenterPresenter)
            if (response.isSuccess && !isDestroy) {
                loadTasks()
            }
        }
    }

    private fun <T> read(data: Any, type: TypeToken<T>): T = gson.fromJson(gson.toJson(data), type.type)

    private companion object {
        val gson = Gson()
    }
}
