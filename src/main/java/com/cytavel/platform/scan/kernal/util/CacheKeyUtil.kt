/*
 * Builds a stable cache key from a URL by dropping the Expires, Signature and OSSAccessKeyId query
 * parameters, so re-signed links to one file share a key. For example,
 * /a.json?v=2&Expires=1&Signature=x becomes /a.json?v=2.
 */
package com.cytavel.platform.scan.kernal.util

import android.net.Uri
import android.text.TextUtils
import com.cytavel.android.component.logger.core.HbLogger

object CacheKeyUtil {
    /**
     * 自定义cacheKey
     */
    @JvmStatic
    fun buildCacheKey(url: String):String {
        val uri = Uri.parse(url)
        val cacheKeyBuilder = Uri.Builder()
            .scheme(uri.scheme)
            .authority(uri.authority)
            .path(uri.path)
        // Each name is visited once, and getQueryParameter returns only its first value, so
        // repeated parameters collapse to one; the fragment is never copied.
        for (name in uri.queryParameterNames) {
            // 过滤掉OSS签名相关参数
            if (TextUtils.equals("Expires", name) || TextUtils.equals(
                    "Signature",
                    name
                ) || TextUtils.equals("OSSAccessKeyId", name)
            ) {
                continue
            }
            cacheKeyBuilder.appendQueryParameter(
                name,
                uri.getQueryParameter(name)
            )
        }
        return cacheKeyBuilder.build().toString().apply {
            HbLogger.info("cacheKey:$this")//每次请求，CacheKey为
        }
    }
}
