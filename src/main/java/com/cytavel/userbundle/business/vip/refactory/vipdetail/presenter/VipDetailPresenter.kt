package com.cytavel.userbundle.business.vip.refactory.vipdetail.presenter

import android.app.Activity
import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.LevelEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.UserLevelEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.api.UserLevelRequest
import com.cytavel.userbundle.business.vip.refactory.vipdetail.model.api.NextReachLevelRequest
import com.cytavel.userbundle.business.vip.refactory.vipdetail.model.api.VipDetailApi
import com.cytavel.userbundle.network.ApiServiceLocator
import com.google.gson.Gson
import kotlinx.coroutines.launch

/**
 * Shows the level the page is handed ("level"), then the server's (aries.level.getUserLevel), and
 * the level the user's growth reaches next (aries.level.getUserNextReachLevel).
 */
class VipDetailPresenter(context: Context, private val view: VipDetailContract.VipDetailView) :
    AbstractMustLoginPresenter(context, view), VipDetailContract {

    override fun loadData() {
        (context as? Activity)?.intent?.getParcelableExtra<UserLevelEntity>("level")?.let { view.showUserLevel(it) }
        coroutine.launch {
            val api = ApiServiceLocator.getApiService(VipDetailApi::class.java)
            val level = api.getUserLevel(UserLevelRequest()).awaitHiResponse(this@VipDetailPresenter)
            if (level.isSuccess && level.data != null && !isDestroy) {
                view.showUserLevel(gson.fromJson(gson.toJson(level.data), UserLevelEntity::class.java))
            }
            val next = api.getNextReachLevel(NextReachLevelRequest()).awaitHiResponse(this@VipDetailPresenter)
            if (next.isSuccess && !isDestroy) {
                view.showNextLevelName(next.data?.let { gson.fromJson(gson.toJson(it), LevelEntity::class.java) })
            }
        }
    }

    private companion object {
        val gson = Gson()
    }
}
