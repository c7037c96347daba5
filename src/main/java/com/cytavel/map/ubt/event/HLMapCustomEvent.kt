package com.cytavel.map.ubt.event

/**
 * 埋点通用事件
 */
data class HLMapCustomEvent(
    /**
     * 埋点点位ID
     */
    var pointId: String = "",
    /**
     * 埋点分类
     */
    var categoryId: String = "platform"
) : HLMapEvent()
