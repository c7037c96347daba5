/*
 * Builds a string map of partner, app id and slot id for a creative, using empty strings for
 * missing values.
 */
package com.cytavel.ads.platforms

import com.cytavel.ads.dataservice.model.HBAdCreativeBean

/**
 * 三方广告打点附加参数
 */
fun HBAdCreativeBean.thirdTrackParam() = hashMapOf<String, String>().apply {
    put("third_partner", this@thirdTrackParam.thirdPartner ?: "")
    put("third_app_id", this@thirdTrackParam._outAdPlInfo?.findSlotAppId() ?: "")
    put("third_slot_id", this@thirdTrackParam._outAdPlInfo?.findSlotAdId() ?: "")
}
