package com.teldatro.cti.ubt.autotrack.model

/**
 * 存储自动埋点配置结构
 * @param key 配置key
 * @param ubtType 埋点类型
 * @param trackBizParamsKeys 参与的业务参数关键字key
 * @param trackBizList 业务参数列表
 * @param privateTrackBizParams 私有参数
 */
@CTIAutoTrackDsl
data class CTIAutoTrackItemInfo(
    val key: String,
    val ubtType: Int,
    val trackBizParamsKeys: Set<String> = emptySet(),
    val trackBizList: Map<String, Map<String, Any>> = emptyMap(),
    val privateTrackBizParams: Map<String, Any> = emptyMap()
) {
    /**
     * Empty key and ubtType 0.
     */
    constructor() : this("", 0, emptySet(), emptyMap(), emptyMap())

    internal fun listTrackParams(itemKey: String): Map<String, String>? {
        // Null when itemKey has no entry; each value becomes its toString() form.
        return trackBizList[itemKey]?.mapValues { it.value.toString() }
    }
}
