/*
 * Keeps a map from biz name to UniqueBizLoader, seeded from the offline module's installed
 * versions, and sends each request to the loader named by the first URL path segment. registerBiz
 * and unregisterBiz swap entries, and each loader they drop has its version written to
 * OfflineCacheStore. Once releaseAll has run, the destroyed flag turns registration,
 * unregistration and loading into no-ops.
 */
package com.cytavel.hb.web.offline.loader

import android.text.TextUtils
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import com.cytavel.hb.web.WebContainerDelegate
import com.cytavel.hb.web.WebResourceInterceptor
import com.cytavel.hb.web.client.WebViewHost
import com.cytavel.hb.web.offline.UniqueBizLoader
import com.cytavel.hb.web.offline.cache.impl.OfflineCacheStore
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

class OfflineBizRegistry : WebResourceInterceptor {
    /**
     * The map is copied at construction, so later changes to installedVersions reach this registry
     * only through registerBiz.
     */
    private val loaderMap: ConcurrentHashMap<String, UniqueBizLoader> =
        ConcurrentHashMap(WebContainerDelegate.offline()?.installedVersions ?: emptyMap())
    private val destroyed = AtomicBoolean(false)
    /**
     * Builds a new map of env, version and deployVersion per biz, so later registry changes do not
     * alter the returned map.
     */
    fun getBizTriples(): HashMap<String, Triple<String?, String?, String?>> {
        val result = HashMap<String, Triple<String?, String?, String?>>()
        for ((key, value) in loaderMap) {
            result[key] = Triple(value.env, value.version, value.deployVersion)
        }
        return result
    }

    fun registerBiz(biz: String) {
        if (destroyed.get()) {
            return
        }
        // Unregistering first persists the old loader's version; if the offline module then has no
        // loader for biz, the biz stays unregistered.
        unregisterBiz(biz)
        val loader = WebContainerDelegate.offline()?.installedVersions?.get(biz) ?: return
        loaderMap[biz] = loader
    }

    override fun load(
        webViewHost: WebViewHost?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        val uri = request?.url ?: return null
        if (destroyed.get()) {
            return null
        }
        val host = uri.pathSegments
        if (host.isEmpty()) {
            return null
        }
        return try {
            val bizName = host[0]
            loaderMap[bizName]?.loader?.load(webViewHost, request)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 释放所有资源
     */
    fun releaseAll() {
        // compareAndSet lets only the first call release. A version is saved only when it differs
        // from the module's current biz version, with null treated as "". An exception ends the
        // loop and leaves the remaining entries in the map.
        if (destroyed.compareAndSet(false, true)) {
            try {
                val iterator: MutableIterator<*> = loaderMap.iterator()
                while (iterator.hasNext()) {
                    val entry = iterator.next() as Map.Entry<*, *>
                    val key = entry.key as String
                    val version = (entry.value as UniqueBizLoader).version ?: ""
                    val cachedVer = WebContainerDelegate.offline()?.getBizVersion(key)
                    if (!TextUtils.equals(version, cachedVer)) {
                        OfflineCacheStore.save(key, (entry.value as UniqueBizLoader).version ?: "")
                    }
                    iterator.remove()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 释放单个业务离线包
     */
    fun unregisterBiz(biz: String) {
        if (destroyed.get()) {
            return
        }
        val loader = loaderMap.remove(biz)
        if (loader != null) {
            OfflineCacheStore.save(biz, loader.version ?: "")
        }
    }

    fun getBizVersion(bizName: String): String? {
        return loaderMap[bizName]?.version
    }

    fun getBizUrl(bizName: String): String? {
        // Returns the loader's deployVersion field.
        return loaderMap[bizName]?.deployVersion
    }
}
