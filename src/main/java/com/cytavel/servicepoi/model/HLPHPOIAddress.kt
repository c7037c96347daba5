/*
 * Describes one POI address: constructor fields carry location and identity strings, while body
 * properties hold display, ranking and hierarchy data set after construction. Because the class is
 * Serializable, a parentPoiAddress link is serialized along with the address that holds it.
 */
package com.cytavel.servicepoi.model

import java.io.Serializable

open class HLPHPOIAddress(
    var adCode: String? = null,
    var adName: String? = null,
    var cityCode: String? = null,
    var cityName: String? = null,
    var shortAddr: String? = null,
    var longAddr: String? = null,
    var longitude: String? = null,
    var latitude: String? = null,
    var poiId: String? = null,
    var distance: String? = null,
    var poiSource: String? = null,
    var poiType: String? = null,
    var businessArea: String? = null,
) : Serializable {
    var distanceText: String? = null

    /**
     * Defaults to 2 when nothing assigns a type.
     */
    var addrType = 2

    /**
     * 用于标识是否是地图返回的地址
     */
    var isFromMap = false

    var logo: String? = null

    /**
     * 排序字段
     */
    var ranking: Int? = null

    var recommend: Boolean = false

    /**
     * Optional badge; null when the address shows none.
     */
    var statusBadge: HLPHPOIAddressStatusBadge? = null

    /**
     * 父级poi
     */
    var parentPoiAddress: HLPHPOIAddress? = null

    /**
     * 兄弟分支poi列表
     */
    var siblingPois: List<HLPHPOISubAddress>? = null

    /**
     * 子级poi列表
     */
    var subPois: List<HLPHPOISubAddress>? = null

    /**
     * Codes for poiSource, kept as strings, so compare them with poiSource directly.
     */
    companion object {

        /**
         * 历史POI
         */
        const val POI_SOURCE_HISTORY = "0"

        /**
         * 平台热点
         */
        const val POI_SOURCE_HOT = "1"

        /**
         * 搜索返回的POI
         */
        const val POI_SOURCE_SEARCH_RESULT = "2"

        /**
         * 附近
         */
        const val POI_SOURCE_NEAR = "4"
    }


}
