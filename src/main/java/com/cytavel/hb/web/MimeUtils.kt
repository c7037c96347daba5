package com.cytavel.hb.web

import android.net.Uri
import android.webkit.MimeTypeMap
import android.webkit.WebView
import com.cytavel.hb.web.client.WebViewHost

/**
 * What the container reads from a page's address: an offline package's biz name (the first
 * path segment of an address laid out as /biz/pkg/latest/page, see HbUrlParser), the address
 * without its query, the MIME type of a resource, and the container id of a WebView.
 */
object MimeUtils {

    private val webTypes = mapOf(
        "html" to "text/html", "htm" to "text/html", "js" to "application/javascript",
        "mjs" to "application/javascript", "css" to "text/css", "json" to "application/json",
        "svg" to "image/svg+xml", "png" to "image/png", "jpg" to "image/jpeg", "jpeg" to "image/jpeg",
        "gif" to "image/gif", "webp" to "image/webp", "ico" to "image/x-icon", "woff" to "font/woff",
        "woff2" to "font/woff2", "ttf" to "font/ttf", "otf" to "font/otf", "mp3" to "audio/mpeg",
        "mp4" to "video/mp4", "txt" to "text/plain", "xml" to "text/xml", "wasm" to "application/wasm",
    )

    /** The biz name of an offline package's address, or "" when the address is none. */
    fun getBizName(url: String?): String {
        val segments = pathSegments(url)
        val latest = segments.indexOf("latest")
        return if (latest in 1..2) segments[0] else ""
    }

    /** The package an address belongs to: its biz name, as the tracking points name it. */
    fun getPkgName(url: String?): String = getBizName(url)

    fun getPackageName(url: String): String = getBizName(url)

    fun packageOf(url: String): String = getBizName(url)

    /** scheme://host/path, without query and fragment; "" when the address can't be read. */
    fun getSimpleUrl(url: String?): String {
        if (url.isNullOrEmpty()) return ""
        return try {
            val uri = Uri.parse(url)
            if (uri.scheme.isNullOrEmpty() || uri.host.isNullOrEmpty()) "" else "${uri.scheme}://${uri.host}${uri.path ?: ""}"
        } catch (e: Exception) {
            ""
        }
    }

    /** The MIME type of a resource by its extension; application/octet-stream when unknown. */
    fun getMimeType(path: String): String = guessMimeType(path) ?: "application/octet-stream"

    fun guessMimeType(url: String?): String? {
        val path = (if (url.isNullOrEmpty()) null else Uri.parse(url).path) ?: return null
        val ext = path.substringAfterLast('/').substringAfterLast('.', "").lowercase()
        if (ext.isEmpty()) return null
        return webTypes[ext] ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
    }

    /** Errors are reported for web addresses only (not about:blank, data: or javascript:). */
    fun shouldReport(url: String?): Boolean =
        url != null && (url.startsWith("http://") || url.startsWith("https://"))

    fun getContainerId(webView: WebView?): String? = (webView as? WebViewHost)?.getContainerId()

    /** The container id that traces a WebView's events; "null" for a view with none. */
    fun hostId(view: WebView?): String = getContainerId(view) ?: "null"

    private fun pathSegments(url: String?): List<String> {
        if (url.isNullOrEmpty()) return emptyList()
        return try {
            Uri.parse(url).pathSegments ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
    }
}
