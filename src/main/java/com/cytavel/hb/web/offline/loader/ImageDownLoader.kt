/*
 * Fetches image URLs through WebResourceHttp and wraps the bytes as a WebResourceResponse with
 * CORS headers, which WebResourceLoaderImpl uses as its second source after plugins. It returns
 * null when the config or request is missing, the URL is not an image, the URL policy rejects it,
 * the fetch yields nothing, or any exception is thrown.
 */
package com.cytavel.hb.web.offline.loader

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import com.cytavel.hb.web.MimeUtils
import com.cytavel.hb.web.client.WebViewHost
import com.cytavel.hb.web.offline.OfflineConfig2
import com.cytavel.hb.web.offline.core.OfflinePackageUtils
import com.cytavel.hb.web.util.WebResourceHttp
import java.io.ByteArrayInputStream

object ImageDownLoader {

    private val imagePattern =
        Regex(".*?(gif|jpeg|png|jpg|bmp|svga|pag|webp|svg|ico)")

    fun loadImage(
        offlineConfig: OfflineConfig2?,
        webViewHost: WebViewHost?, request: WebResourceRequest?
    ): WebResourceResponse? {
        if (offlineConfig == null || request == null) return null
        val url = request.url?.toString() ?: return null
        try {
            if (request.method?.startsWith("", true) == true
                && (imagePattern.matches(url))
            ) {
                // Both checks must pass: allowAll() must be true, and isAllowedResource must not
                // return false for the host; a null urlPolicy fails the first check.
                if (offlineConfig.urlPolicy?.allowAll() == true &&
                    (offlineConfig.urlPolicy?.isAllowedResource(request.url.host) != false)
                ) {
                    val file = WebResourceHttp.fetchFile(url, 259200L) ?: return null
                    val mimeType = MimeUtils.getMimeType(url)
                    val response = WebResourceResponse(mimeType, "UTF-8", ByteArrayInputStream(file.data))
                    OfflinePackageUtils.addCorsHeaders(response)
                    return response
                }
            }
        } catch (e: Exception) {
        }
        return null
    }
}
