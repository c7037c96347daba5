/*
 * Stores ad source beans as JSON strings, each under its own impression id, through a Preference
 * delegate with an empty-string default, and reads them back by id. Writes go through
 * cacheContent, which the list variant calls once per bean. Request-based reads go through
 * porcessList on the IO dispatcher and keep only beans whose impid is non-empty. Removal clears
 * the stored entry for each impression id of one or more requests.
 */
package com.cytavel.ads.dataservice.datacache

import com.cytavel.ads.dataservice.datafetcher.request.HBAdRequest
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.ads.utils.delegate.Preference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object HBAdContentCache {
    suspend fun cacheContent(content: HBAdSourcesBean) {
        val key = content.impid
        // A bean without an impid has no key to store under, so it is dropped without writing
        // anything.
        if (key.isNullOrEmpty()) {
            return
        }
        var cache: String by Preference(key, "")
        withContext(Dispatchers.IO) {
            val json = JsonUtils.toJson(content)
            // When serialization yields null, the value already stored for this impid is left
            // unchanged.
            json?.let {
                cache = it
            }
        }
    }

    suspend fun cacheContents(beans: List<HBAdSourcesBean>?) {
        if (!beans.isNullOrEmpty()) {
            beans.forEach {
                cacheContent(it)
            }
        }
    }

    fun contentForImpId(impId: String): HBAdSourcesBean? {
        val cache: String by Preference(impId, "")
        val model =
            JsonUtils.fromJson(cache, HBAdSourcesBean::class.java)
        // Unlike porcessList, this reads on the caller's thread; a parsed bean whose impid is
        // empty is treated as absent.
        if (model != null && !model.impid.isNullOrEmpty()) {
            return model
        }
        return null
    }

    suspend fun contentForRequest(request: HBAdRequest): List<HBAdSourcesBean> {
        return porcessList(request.impIds)
    }

    /**
     * Results keep the order of the requests and of their impIds, and ids with no usable entry add
     * nothing.
     */
    suspend fun contentsForRequests(requests: ArrayList<HBAdRequest>): List<HBAdSourcesBean> {
        val list = ArrayList<HBAdSourcesBean>()
        requests.forEach {
            val value = contentForRequest(it)
            if (value.isNotEmpty()) {
                list.addAll(value)
            }
        }
        return list
    }

    fun hasCache(key: String): Boolean {
        val cache: String by Preference(key, "")
        // A stored string made only of whitespace counts as no cache here.
        return cache.isNotBlank()
    }

    // Loads the cached ads for the given impression ids, skipping entries without an impid
    suspend fun porcessList(list: ArrayList<String>): ArrayList<HBAdSourcesBean> {
        return withContext(Dispatchers.IO) {
            val result = ArrayList<HBAdSourcesBean>()
            list.forEach {
                val cache: String by Preference(it, "")
                val model =
                    JsonUtils.fromJson(cache, HBAdSourcesBean::class.java)
                if (model != null && !model.impid.isNullOrEmpty()) {
                    result.add(model)
                }
            }
            result
        }
    }

    fun removeForRequest(request: HBAdRequest) {
        request.impIds.forEach {
            Preference.clearPreference(it)
        }
    }

    fun removeForRequests(requests: ArrayList<HBAdRequest>) {
        requests.forEach {
            removeForRequest(it)
        }
    }

    fun removeImpId(impId: String) {
        Preference.clearPreference(impId)
    }

    fun syncLoadCacheData(key: String): HBAdSourcesBean? {
        val cache: String by Preference(key, "")
        // This returns the parsed bean without the impid check that the other readers apply.
        return JsonUtils.fromJson(cache, HBAdSourcesBean::class.java)
    }
}
