/*
 * Holds auto-tracking config: track items, two config ids and shared business params read via
 * fetchBizParams; tracksMap re-indexes the items by the hash string of "key#ubtType" on first
 * access.
 */
package com.teldatro.cti.ubt.autotrack.model

/**
 * 存储自动埋点配置结构
 * @param tracks 埋点配置列表
 * @param categoryId 配置id
 * @param pageId 配置id
 * @param trackBizParamsUnion 全局埋点参数
 */
@CTIAutoTrackDsl
data class CTIAutoTrackInfo(
    val tracks: Map<String, CTIAutoTrackItemInfo> = emptyMap(),
    val categoryId: String = "",
    val pageId: String = "",
    val trackBizParamsUnion: Map<String, String> = emptyMap(),
) {
    // 无参构造时带一条空key的默认配置
    constructor() : this(mapOf("" to CTIAutoTrackItemInfo()), "", "", emptyMap())

    // 以 "key#ubtType" 的哈希值为键索引埋点配置
    internal val tracksMap: Map<String, CTIAutoTrackItemInfo> by lazy {
        val items = tracks.values.toList()
        // Capacity is size*4/3 in integer math: 3 items give 4, and no items give 8.
        val hashMap = HashMap<String, CTIAutoTrackItemInfo>(if (items.isNotEmpty()) (items.size * 4 / 3) else 8)
        // Items sharing the same key and ubtType overwrite earlier ones.
        items.forEach { hashMap["${it.key}#${it.ubtType}".hashCode().toString()] = it }
        hashMap
    }

    @Synchronized
    internal fun fetchBizParams(key: String): String? {
        return trackBizParamsUnion[key]
    }

}
