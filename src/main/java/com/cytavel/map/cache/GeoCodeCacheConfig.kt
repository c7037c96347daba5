package com.cytavel.map.cache

/**
 * @Description 逆地理编码缓存配置类
 */
data class GeoCodeCacheConfig(
    val isOpens: Boolean = false,
    val geoCode: Int = 9,
    val cacheSize: Int = 50
)
