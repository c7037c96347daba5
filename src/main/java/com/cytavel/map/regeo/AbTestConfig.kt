/*
 * Reads three experiments from AbTestManager and turns their version arguments into typed
 * settings: a geocode cache config, a feature switch and a type string. Every method queries the
 * manager again on each call. Each falls back to a fixed default when the argument map or a key is
 * missing, or when a number fails to parse.
 */
package com.cytavel.map.regeo

import android.content.Context

import com.cytavel.abtest.core.AbTestManager
import com.cytavel.map.cache.GeoCodeCacheConfig

/**
 * A/B 测试配置读取器，从 AbTestManager 中读取实验开关与参数。
 */
object AbTestConfig {
    /**
     * 创建缓存配置对象，从 AB 测试中读取缓存开关、geoCode 和缓存大小等参数。
     */
    fun createCacheConfig(context: Context): GeoCodeCacheConfig {
        val arg = AbTestManager.getInstance().getTestResult(
            context,
            "202208191505580557",
            "202208191505586019"
        )
        val versionArgs = arg.versionArgs
        // Only the integer 1 turns the cache on, so values such as "true" or "2" both give false.
        var isOpen =
            versionArgs?.get("isOpen")?.toIntOrNull() ?: 0
        // geoCode defaults to 9 and cacheSize to 30 when the key is absent or not an integer.
        val geoCode = versionArgs?.get("geoCode")?.toIntOrNull() ?: 9
        val cacheSize = versionArgs?.get("cacheSize")?.toIntOrNull() ?: 30
        val geoCodeCacheConfig = GeoCodeCacheConfig(isOpen == 1, geoCode, cacheSize)
        return geoCodeCacheConfig
    }

    /**
     * 判断实验参数 isOpen 是否为 1。
     */
    fun isFeatureOpen(context: Context): Boolean {
        val arg = AbTestManager.getInstance().getTestResult(
            context,
            "202312111632091497",
            "202312111632101633"
        )
        val versionArgs = arg.versionArgs
        val isOpenValue =
            versionArgs?.get("isOpen")?.toIntOrNull() ?: 0
        return isOpenValue == 1
    }

    /**
     * 获取实验参数 abType，缺省为 v5。
     */
    fun getAbType(context: Context): String {
        val arg = AbTestManager.getInstance().getTestResult(
            context,
            "202210081111118970",
            "202210081117493929"
        )
        val versionArgs = arg.versionArgs
        // The string is returned unchecked, so any value set in the experiment passes straight
        // through.
        val value = versionArgs?.get("abType") ?: "v5"
        return value
    }
}
