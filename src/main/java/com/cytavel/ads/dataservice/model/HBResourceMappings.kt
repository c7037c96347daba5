package com.cytavel.ads.dataservice.model

import java.io.Serializable

/**
 * For outside ad platforms: creative id to that creative's platform ids ("thirdPartnerAppId",
 * "thirdPartnerAdUnitId").
 */
class HBResourceMappings : HashMap<String, HashMap<String, String>>(), Serializable {

    fun getAppIdWithCreativeId(creativeId: String?): String? = get(creativeId ?: "")?.get("thirdPartnerAppId")

    fun getSlotIdWithCreativeId(creativeId: String?): String? = get(creativeId ?: "")?.get("thirdPartnerAdUnitId")
}
