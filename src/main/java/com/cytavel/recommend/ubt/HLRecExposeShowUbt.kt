package com.cytavel.recommend.ubt

/**
 * 定位页，设备展示埋点
 */
data class HLRecExposeShowUbt (
    val spots: List<HLRecSpotUbt>,
    val areaId: String,             // 查询区域标识
    val isZoom: Boolean,            // 是否根据地图变化（缩放或移动）查询
    val mapLat: Double,             // 搜索中心点纬度
    val mapLng: Double,             // 搜索中心点经度
    val extra: HLRecExtraUbt
) {

}
