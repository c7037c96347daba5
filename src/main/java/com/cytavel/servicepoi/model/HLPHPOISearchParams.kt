/*
 * Holds the immutable inputs of a POI search, which are passed to each data source's getPoiResult.
 */
package com.cytavel.servicepoi.model

/** ==================================================
 * 搜索相关参数
 * ==================================================
 */
data class HLPHPOISearchParams(
    val businessType: Int? = null,  // 业务类型
    val type: String? = null,
    val selectCityCode: String? = null, // 选中的城市Code
    val selectLon: String? = null, // 选中的经度
    val selectLat: String? = null, // 选中的纬度
    val roleType: Int = 0,
    val scene: Int = 0,
    val keyword: String? = null,
) {
    /**
     * Declared outside the constructor, so the data class's equals, hashCode and copy ignore it.
     */
    var startPoiAddress: HLPHPOIAddress? = null
}
