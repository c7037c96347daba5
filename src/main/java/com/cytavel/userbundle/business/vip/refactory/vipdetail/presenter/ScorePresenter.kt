package com.cytavel.userbundle.business.vip.refactory.vipdetail.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.business.vip.refactory.vipdetail.model.MissionScoreListEntity
import com.cytavel.userbundle.business.vip.refactory.vipdetail.model.api.GrowthBillRequest
import com.cytavel.userbundle.business.vip.refactory.vipdetail.model.api.VipDetailApi
import com.cytavel.userbundle.network.ApiServiceLocator
import com.google.gson.Gson
import kotlinx.coroutines.launch

/** Pages through the growth records (aries.level.queryGrowthBill) after the last one loaded. */
class ScorePresenter(context: Context, private val view: ScoreContract.ScoreView) :
    AbstractMustLoginPresenter(context, view), ScoreContract {

    private val loaded = MissionScoreListEntity()
    private var loading = false

    override fun loadData() {
        if (loading) {
            return
        }
        loading = true
        coroutine.launch {
            val response = ApiServiceLocator.getApiService(VipDetailApi::class.java)
                .queryGrowthBill(GrowthBillRequest(loaded.lastId)).awaitHiResponse(this@ScorePresenter)
            loading = false
            val data = response.data
            if (!response.isSuccess || data == null || isDestroy) {
                return@launch
            }
            val gson = Gson()
            loaded.addList(gson.fromJson(gson.toJson(data), MissionScoreListEntity::class.java))
            view.showScores(ArrayList(loaded.pageData))
            view.onLoadMoreFinished(loaded.hasMore)
        }
    }
}
