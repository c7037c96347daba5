package com.cytavel.magiccube.utils

/** Cache keys of downloaded animations: LottieHelper's key (the url without its expiring signature parameters). */
object CacheKeyUtils {
    fun getCacheKey(url: String): String = LottieHelper.buildCacheKey(url)
}
