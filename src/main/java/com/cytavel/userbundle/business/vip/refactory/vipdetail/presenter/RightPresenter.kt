package com.cytavel.userbundle.business.vip.refactory.vipdetail.presenter

import android.content.Context
import android.os.Bundle
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.UserLevelEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.UserPropertyRequest
import com.cytavel.userbundle.business.vip.refactory.vipdetail.model.api.VipDetailApi
import com.cytavel.userbundle.network.ApiServiceLocator
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.launch

/**
 * The benefits the page is handed ("properties"; none: the server's, aries.level.getUserLevelProperty),
 * shown unlocked and locked apart; levelGuid is the handed level's ("level").
 */
class RightPresenter(context: Context, private val view: RightContract.View, arguments: Bundle?) :
    AbstractMustLoginPresenter(context, view), RightContract {

    var propertyList: List<PropertyEntity>? = arguments?.getParcelableArrayList("properties")
        private set

    val levelGuid: String? = arguments?.getParcelable<UserLevelEntity>("level")?.currentLevel?.guid

    override fun loadData() {
        view.onPresenterReady()
        propertyList?.let {
            show(it)
            return
        }
        coroutine.launch {
            val response = ApiServiceLocator.getApiService(VipDetailApi::class.java)
                .getUserLevelProperty(UserPropertyRequest()).awaitHiResponse(this@RightPresenter)
            val data = response.data
            if (!response.isSuccess || data == null || isDestroy) {
                return@launch
            }
            val gson = Gson()
            val list: List<PropertyEntity> = gson.fromJson(gson.toJson(data), object : TypeToken<List<PropertyEntity>>() {}.type)
            propertyList = list
            show(list)
        }
    }

    private fun show(list: List<PropertyEntity>) {
        view.showUnlockedProperties(list.filter { !it.isLock })
        view.showLockedProperties(list.filter { it.isLock })
    }
}
