/*
 * Builds the request for the action named in @ActionValue, filled with the current city and ad
 * codes when constructed and with platform, task and scene fields from an AdSlot2.
 */
package com.cytavel.rewardad.service.request

import com.cytavel.mapbundle.LocationManager2
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.rewardad.AdSlot2

@ActionValue("mars.task.createOrder")
class HBOrderRequest : BaseRequest() {
    var cityCode: String = ""
    var adCode: String = ""
    var channelId: Int = 4
    var platform: Int = -1
    var taskCode: String = ""
    var sceneNameEn: String = ""
    var subSceneNameEn: String = ""

    /**
     * Each new instance reads LocationManager2 when it is built, so the codes reflect the location
     * at that moment.
     */
    init {
        cityCode = LocationManager2.getInstance().cityCode
        adCode = LocationManager2.getInstance().adCode
    }

    companion object {
        fun fromAdSlot(adSlot: AdSlot2): HBOrderRequest {
            return HBOrderRequest().apply {
                // A platform string that is not a whole number, such as "abc", becomes -1, the
                // same value as the field default.
                platform = try {
                    adSlot.platform.toIntOrNull() ?: -1
                } catch (e: Throwable) {
                    (e as java.lang.Throwable).printStackTrace()
                    -1
                }
                taskCode = adSlot.taskCode
                sceneNameEn = adSlot.sceneNameEn
                subSceneNameEn = adSlot.subSceneNameEn
            }
        }
    }
}
