/*
 * Builds the request for the action in @ActionValue, carrying location codes read when constructed
 * and task and scene fields copied from an AdSlot2.
 */
package com.cytavel.rewardad.service.request

import com.cytavel.mapbundle.LocationManager2
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.rewardad.AdSlot2

@ActionValue("mars.task.jumpEvent")
class HBRewardRequest : BaseRequest() {
    var cityCode: String? = ""
    var adCode: String? = ""
    var channelId: Int = 4

    var taskCode: String? = ""
    var sceneNameEn: String? = ""
    var subSceneNameEn: String? = ""
    /**
     * fromAdSlot leaves orderNo unset, so it stays an empty string unless the caller assigns it.
     */
    var orderNo: String? = ""

    init {
        cityCode = LocationManager2.getInstance().cityCode
        adCode = LocationManager2.getInstance().adCode
    }

    companion object {
        fun fromAdSlot(adSlot: AdSlot2): HBRewardRequest {
            return HBRewardRequest().apply {
                taskCode = adSlot.taskCode
                sceneNameEn = adSlot.sceneNameEn
                subSceneNameEn = adSlot.subSceneNameEn
            }
        }
    }
}
