package com.cytavel.recommend.ubt

import com.cytavel.recommend.model.StickSource

/**
 * 定位页，展示点击埋点
 */
data class HLRecExposeStickUbt(
    val spot: HLRecSpotUbt?,
    val source: StickSource,
    val mapLat: Double,             // 搜索中心点纬度
    val mapLng: Double,             // 搜索中心点经度
    val extra: HLRecExtraUbt,
)
