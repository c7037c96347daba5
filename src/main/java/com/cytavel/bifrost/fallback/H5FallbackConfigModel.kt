/*
 * An immutable snapshot of one parsed fallback config. H5FallbackConfig.parse builds it, and the
 * whole snapshot is replaced when the config is refreshed.
 */
package com.cytavel.bifrost.fallback

data class H5FallbackConfigModel(
    val version: Int,
    val globalSwitch: Boolean,
    val nativeBehaviorFix: Boolean,
    val defaultStripKeys: List<String>,
    /**
     * 页面 query 参数解码策略，未配置时为空串
     */
    val pageQueryDecodeStrategy: String,
    val rules: List<H5FallbackRule>
)
