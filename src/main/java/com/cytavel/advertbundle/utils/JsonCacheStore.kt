/*
 * Writes any object as JSON into a Preference-backed cache entry, or removes the entry when given
 * null.
 */
package com.cytavel.advertbundle.utils

import com.cytavel.ads.utils.JsonUtils
import com.cytavel.ads.utils.delegate.Preference
import com.cytavel.android.component.logger.core.HbLogger

object JsonCacheStore {

    fun putCache(key: String, jsonResponse: Any?) {
        if (jsonResponse == null) {
            Preference.clearPreference(key)
            return
        }
        var cache by Preference(key, "")
        // If serialization yields null, the previously cached value stays and is what gets logged.
        val json = JsonUtils.toJson(jsonResponse)
        if (json != null) {
            cache = json
        }
        HbLogger.log("添加缓存-- $cache")
    }

}
