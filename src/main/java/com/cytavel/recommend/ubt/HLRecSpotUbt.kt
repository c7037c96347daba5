package com.cytavel.recommend.ubt

/**
 * 定位页使用，上报点信息
 */
data class HLRecSpotUbt(
    val lat: Double,
    val lng: Double,
    val index: Int,                 // 上报的目的地index
    val id: String                  // 上报目的地id
) {

}
