/*
 * Keeps two caches behind one entry point: a reverse-geocode cache read and written synchronously,
 * and a smart-recommend-point cache whose access runs inside an initialization callback. Regeo
 * calls initialize the cache on every read and write, then work at a zoom-style level from 1 to
 * 11. The default level comes from the AB test config, and level 0 becomes 4. Recommend-point
 * reads are exposed as a suspend function that turns the callback into a return value. Writes skip
 * null results, the (0.0, 0.0) coordinate and levels outside 1..11.
 */
package com.cytavel.map.cache

import android.content.Context
import android.util.Log
import com.cytavel.map.model.recommend.HLSmartRecommendPointResult
import com.cytavel.map.model.regeo.HLReGeoCodeResult
import com.cytavel.map.regeo.AbTestConfig
import com.cytavel.map.regeo.RegeoUtil
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 描述：逆地理编码缓存管理类
 *
 */
internal object HLCacheManager {

    private const val TAG = "HLCacheManager"

    /**
     * Reverse-geocode store; every method that touches it calls initCache(context) first.
     */
    private var geoCodeCache: RegeoCacheManager = RegeoCacheManager()
    /**
     * Recommend-point store, despite its name; its lookups run inside the callback passed to
     * initCache.
     */
    private var executor: RecommendCacheManager = RecommendCacheManager()

    /**
     * Passes the answer through block rather than returning it, since the lookup happens inside
     * the initCache callback; levels outside 1..11 give null.
     */
    private fun loadSmartRecommendPoint(
        context: Context,
        latitude: Double,
        longitude: Double,
        level: Int,
        block: (HLSmartRecommendPointResult?) -> Unit
    ) {
        var recommendResult: HLSmartRecommendPointResult? = null
        executor.initCache(context) {
            if (level in 1..11) {
                recommendResult = executor.getRecommendResult(latitude, longitude, level)
            }
            block(recommendResult)
        }
    }

    suspend fun fetchSmartRecommendPoint(
        context: Context,
        latitude: Double,
        longitude: Double
    ): HLSmartRecommendPointResult? {
        // Runs on the Default dispatcher and suspends until loadSmartRecommendPoint calls back.
        // Level 8 matches the default write level in cacheSmartRecommendPoint.
        return withContext(Dispatchers.Default) {
            suspendCoroutine<HLSmartRecommendPointResult?> { continuation ->
                loadSmartRecommendPoint(
                    context = context,
                    latitude = latitude,
                    longitude = longitude,
                    level = 8,
                    block = { result: HLSmartRecommendPointResult? ->
                        continuation.resume(result)
                    })
            }
        }
    }

    /**
     * The level comes from the AB config's geoCode, the same level the four-argument
     * cacheRegeoCodeResult writes at, so the two pair up.
     */
    fun getRegeoCodeResult(context: Context, latitude: Double, longitude: Double): HLReGeoCodeResult? {
        Log.i(TAG, "getRegeocodeResultFromCacheHeight")
        val abTestConfig = AbTestConfig
        return getRegeoCodeResultAtLevel(
            context,
            latitude,
            longitude,
            abTestConfig.createCacheConfig(context).geoCode
        )
    }

    fun getRegeoCodeResultAtLevel(
        context: Context,
        latitude: Double,
        longitude: Double,
        level: Int
    ): HLReGeoCodeResult? {
        // Level 0 means 4. For example, level 12 returns null without a lookup, while level 0
        // reads at level 4.
        var fixedLevel: Int = level
        if (fixedLevel == 0) {
            fixedLevel = 4
        }
        var regeoCodeResult: HLReGeoCodeResult? = null
        geoCodeCache.initCache(context)
        if (fixedLevel in 1..11) {
            regeoCodeResult = geoCodeCache.getCachedResult(latitude, longitude, fixedLevel)
            // The ad code is filled in using the same level that was used for the lookup.
            RegeoUtil.fillAdCode(regeoCodeResult, fixedLevel)
        }
        return regeoCodeResult
    }

    fun getLowLevelRegeoCodeResult(
        context: Context,
        latitude: Double,
        longitude: Double
    ): HLReGeoCodeResult? {
        Log.i(TAG, "getRegeocodeResultFromCacheLow")
        // Fixed level 6 gives a coarser lookup than the AB-configured default.
        return getRegeoCodeResultAtLevel(context, latitude, longitude, 6)
    }

    fun cacheRegeoCodeResult(
        context: Context,
        latitude: Double,
        longitude: Double,
        regeocodeResult: HLReGeoCodeResult?
    ) {
        val abTestConfig = AbTestConfig
        cacheRegeoCodeResult(
            context,
            latitude,
            longitude,
            regeocodeResult,
            abTestConfig.createCacheConfig(context).geoCode
        )
    }

    fun cacheRegeoCodeResult(
        context: Context,
        latitude: Double,
        longitude: Double,
        regeocodeResult: HLReGeoCodeResult?,
        level: Int
    ) {
        // Even when nothing is stored, initCache still runs.
        var fixedLevel: Int = level
        geoCodeCache.initCache(context)
        if (regeocodeResult != null) {
            if (fixedLevel == 0) {
                fixedLevel = 4
            }
            // Only the exact (0.0, 0.0) point is skipped. For example, lat 0.0 with lon 12.5 is
            // still stored.
            if ((latitude != 0.0 || longitude != 0.0) && fixedLevel in 1..11) {
                geoCodeCache.putCachedResult(latitude, longitude, regeocodeResult, fixedLevel)
            }
        }
    }

    /** Debug toast of each regeo's source; off unless a debug build turns it on. */
    var showCacheToast = false

    fun isShowCacheToast(): Boolean = showCacheToast

    /** The in-memory reverse-geocode pool (the map debug screen shows its size and clears it). */
    fun regeoCache(): MapLruCache<String, HLReGeoCodeResult> = geoCodeCache.getCache()

    /**
     * Reports only the regeo cache; the recommend cache has no such check here.
     */
    fun isCacheOpen(): Boolean {
        return geoCodeCache.isEnabled()
    }

    fun cacheSmartRecommendPoint(
        context: Context,
        latitude: Double,
        longitude: Double,
        regeocodeResult: HLSmartRecommendPointResult?
    ) {
        // Level 8 is the same level that fetchSmartRecommendPoint reads at.
        cacheSmartRecommendPoint(context, latitude, longitude, regeocodeResult, 8)
    }

    fun cacheSmartRecommendPoint(
        context: Context,
        latitude: Double,
        longitude: Double,
        regeocodeResult: HLSmartRecommendPointResult?,
        level: Int
    ) {
        var fixedLevel: Int = level
        executor.initCache(context, {
            if (regeocodeResult != null) {
                // Here level 0 becomes 7, unlike the regeo path where it becomes 4.
                if (level == 0) {
                    fixedLevel = 7
                }
                if ((latitude != 0.0 || longitude != 0.0) && fixedLevel in 1..11) {
                    executor.addRecommendResult(latitude, longitude, regeocodeResult, fixedLevel)
                }
            }
        })
    }
}
