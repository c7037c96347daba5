/*
 * Holds one bottom tab's pictures, suffixes, name, type, expiry and cache flag for serialization.
 * The ad fields declared in the class body sit outside the generated equals, hashCode, copy and
 * toString.
 */
package com.cytavel.middleware.tablibrary.entity

import com.cytavel.ads.dataservice.model.HBAdMetricsBean
import java.io.Serializable

data class TabInfo(
    var checkedPicUrl: String? = null,
    var uncheckedPicUrl: String? = null,
    var tabType: String? = null,
    var tabName: String? = null,
    var showType: String? = null,
    var alwaysShow: Int? = 1,
    var endTime: Long? = null,
    var checkedSuffix: String? = null,
    var uncheckedSuffix: String? = null,
    var useCache: Int? = 1,
    var content: String? = null,
    var guid: String? = null,
    var showMomentRedPoint: Boolean? = false,
) : Serializable {
    var metrics: HBAdMetricsBean? = null

    // 该Bean是否来源于广告
    var fromAds: Boolean = true

    // 广告tab的广告创意cid
    var creativeId: String = ""

    // 广告tab的广告位slotId
    var slotId: String = ""

    /**
     * True unless a caller clears fromAds.
     */
    fun isSpotFromAds() = fromAds
}
