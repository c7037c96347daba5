/*
 * Registers a gateway service named rewardAd and answers callers through their callback with a map
 * of a numeric code and a message.
 */
package com.cytavel.rewardad.bridge

import android.app.Activity
import com.cytavel.rewardad.presenter.RewardAdLoader
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import java.util.HashMap
import java.util.WeakHashMap

@SparrowService("rewardAd")
class SparrowRewardAdService : BaseSparrowService() {

    /**
     * Weak keys let a finished Activity be garbage-collected without removing its loader entry by
     * hand.
     */
    private val loaderMap = WeakHashMap<Activity, RewardAdLoader>()

    /**
     * A null message is sent as an empty string, so the callback map never holds null.
     */
    private fun doCallback(serviceEntity: ServiceEntity, code: Int,msg: String?) {
        val maps = HashMap<String,Any>()
        maps["code"] = code
        maps["message"] = msg ?: ""
        serviceEntity.callback.onCallback(maps)
    }

    /**
     * Success is reported as code 0 with message "success".
     */
    private fun doCallbackSuccess(serviceEntity: ServiceEntity) {
        doCallback(serviceEntity,0,"success")
    }

    @SparrowMethod("loadRewardTaskAd")
    fun loadRewardTaskAd(serviceEntity: ServiceEntity) {
        // 当前不做任何处理
    }

}
