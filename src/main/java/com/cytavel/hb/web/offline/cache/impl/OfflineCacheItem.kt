package com.cytavel.hb.web.offline.cache.impl

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import com.cytavel.hb.web.MimeUtils
import com.cytavel.hb.web.WebResourceInterceptor
import com.cytavel.hb.web.client.WebViewHost
import com.cytavel.hb.web.offline.cache.OfflineCache
import com.cytavel.hb.web.offline.core.OfflinePackageUtils
import com.cytavel.hb.web.util.HbUrlParser
import java.io.ByteArrayInputStream
import java.io.File

/**
 * Serves one installed offline package: a request for /bizName/pkg/latest/page is answered with
 * the file page under the package's unpacked directory (archivePath, of environment env), read
 * through the package's memory cache; anything else is left to the network.
 */
class OfflineCacheItem(
    val bizName: String,
    val env: String?,
    private val archivePath: String,
    private val cache: OfflineCache?
) : WebResourceInterceptor {

    override fun load(webViewHost: WebViewHost?, request: WebResourceRequest?): WebResourceResponse? {
        val url = request?.url?.toString() ?: return null
        val pagePath = HbUrlParser.parseBizPath(bizName, url)?.second ?: return null
        val data = cache?.get(pagePath) ?: File(archivePath, pagePath).takeIf { it.isFile }?.readBytes()?.also {
            cache?.put(pagePath, it)
        } ?: return null
        val response = WebResourceResponse(MimeUtils.getMimeType(pagePath), "UTF-8", ByteArrayInputStream(data))
        OfflinePackageUtils.addCorsHeaders(response)
        return response
    }
}
