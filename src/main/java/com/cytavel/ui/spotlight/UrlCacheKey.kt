package com.cytavel.ui.spotlight

import android.net.Uri
import android.text.TextUtils

import kotlin.jvm.JvmStatic

object UrlCacheKey {

    /**
     * Builds a cache key from [url] by dropping the signing query parameters,
     * so that re-signed links to the same resource share one cache entry.
     */
    @JvmStatic
    fun buildCacheKey(url: String): String {
        val parsedUri = Uri.parse(url)
        // The fragment is not copied, so links that differ only after '#' get the same key.
        val uriBuilder = Uri.Builder()
            .scheme(parsedUri.scheme)
            .authority(parsedUri.authority)
            .path(parsedUri.path)
        // Each repeated parameter name appears once here and keeps only its first value.
        for (key in parsedUri.queryParameterNames) {
            if (TextUtils.equals("Expires", key) ||
                TextUtils.equals("Signature", key) ||
                TextUtils.equals("OSSAccessKeyId", key)
            ) {
                continue
            }
            uriBuilder.appendQueryParameter(key, parsedUri.getQueryParameter(key))
        }
        return uriBuilder.build().toString()
    }
}
