/*
 * Intercepts WebView resource requests and tries sources in a fixed order: config plugins, then
 * ImageDownLoader, then, if the URL policy permits, either the host's own loader or the installed
 * offline package named by the first path segment. Each request starts a performance record. A hit
 * marks that record with the source name and tracks the MIME type, while a miss removes the record
 * and tracks the URI. Returning null lets the WebView fetch the resource itself.
 */
package com.cytavel.hb.web.offline.loader

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import com.cytavel.hb.web.WebContainerDelegate
import com.cytavel.hb.web.WebResourceInterceptor
import com.cytavel.hb.web.client.WebViewHost
import com.cytavel.hb.web.client.contextOf
import com.cytavel.hb.web.log.FileLogger
import com.cytavel.hb.web.offline.HbBizInstallStatus
import com.cytavel.hb.web.offline.LoaderProvider
import com.cytavel.hb.web.offline.OfflineConfig2
import com.cytavel.hb.web.offline.core.OfflinePackageUtils
import com.cytavel.hb.web.offline.core.OfflinePkgTracker
import com.cytavel.hb.web.util.UpdateTimeRecorder
import com.cytavel.hb.web.viewext.getPerformanceMonitor
import java.util.concurrent.atomic.AtomicBoolean

class WebResourceLoaderImpl(private val offlineModule: OfflineConfig2?) :
    WebResourceInterceptor {

    val TAG = "HbWebResourceLoaderImpl"
    private var pluginLoader: PluginWebResourceLoader? = null
    /**
     * Ensures the plugin loader is built once, on the first request, from config.plugins rather
     * than in the constructor.
     */
    private val firstLoad: AtomicBoolean = AtomicBoolean(true)

    private fun reportLoaded(
        webViewHost: WebViewHost?,
        uri: Uri,
        mimeType: String
    ) {
        OfflinePkgTracker.recordMimeRequest(webViewHost, uri, mimeType)
    }

    /**
     * Removing the record keeps the monitor from holding a start entry for a request that no
     * source served.
     */
    private fun reportMissed(containerType: String?, webViewHost: WebViewHost?, uri: Uri) {
        webViewHost?.getPerformanceMonitor()?.removeRecord(containerType)
        OfflinePkgTracker.recordUriRequest(webViewHost, uri)
    }

    private fun loadResource(
        webViewHost: WebViewHost?, request: WebResourceRequest?
    ): WebResourceResponse? {
        if (request == null) return null
        val uri = request.url ?: return null
        val config = offlineModule ?: return null

        UpdateTimeRecorder.recordOnce(webViewHost?.contextOf())

        val startTime = System.currentTimeMillis()
        // The containerType returned by startRecord is the key later passed to recordLoadSuccess
        // or removeRecord.
        val containerType = webViewHost?.getPerformanceMonitor()?.startRecord(uri.toString())
        if (firstLoad.compareAndSet(true, false)) {
            pluginLoader = PluginWebResourceLoader(config.plugins)
        }
        var response: WebResourceResponse? = pluginLoader?.loadFromPlugins(containerType, webViewHost, request)
        if (response != null) {
            FileLogger.debug(
                TAG,
                "load [" + (System.currentTimeMillis() - startTime) + "ms] from extra loader: " + uri
            )
            // Within this method only the plugin branch adds CORS headers; ImageDownLoader adds
            // its own.
            OfflinePackageUtils.addCorsHeaders(response)
            reportLoaded(webViewHost, request.url, response.mimeType)
            return response
        }
        response = ImageDownLoader.loadImage(config, webViewHost, request)
        if (response != null) {
            FileLogger.debug(TAG, "load[" + uri + "]: from HbImageDownLoader")
            reportLoaded(webViewHost, request.url, response.mimeType)
            webViewHost?.getPerformanceMonitor()?.recordLoadSuccess(containerType, "HbImageDownLoader")
            return response
        }
        // A null policy allows every host, and with a policy isAllowedHost must return true. A
        // rejected host skips both loaders below and ends as a miss.
        val allowLoadForCache =
            config.urlPolicy == null || config.urlPolicy?.isAllowedHost(uri) == true
        if (!allowLoadForCache) {
            FileLogger.warn(TAG, "load allowLoadForCache[false]: $uri")
        } else {
            val host = uri.pathSegments
            if (host.isNotEmpty()) {
                // A host that provides its own loader takes over completely: its result, null or
                // not, is returned, and the offline module is never asked.
                if (webViewHost is LoaderProvider) {
                    response = webViewHost.loader.load(webViewHost, request)
                    if (response != null) {
                        webViewHost.getPerformanceMonitor()?.recordLoadSuccess(
                            containerType,
                            "HbWebResourceLoaderHolder"
                        )
                        reportLoaded(webViewHost, request.url, response.mimeType)
                    } else {
                        reportMissed(containerType, webViewHost, request.url)
                    }
                    return response
                }
                try {
                    val bizName = host[0]
                    val status = WebContainerDelegate.offline()?.getInstallStatus(bizName)
                    // Only a completed install is served. Any other status returns null at once so
                    // the browser loads the resource from the network.
                    if (status == HbBizInstallStatus.BIZ_INSTALL_COMPLETED) {
                        val webResourceLoader = WebContainerDelegate.offline()?.getLoaderFor(bizName)
                        response = webResourceLoader?.load(webViewHost, request)
                        if (response != null) {
                            FileLogger.debug(
                                TAG, "load[" + uri + "] \n[" + (System.currentTimeMillis() - startTime) + "ms]: from offline"
                            )
                            webViewHost?.getPerformanceMonitor()?.recordLoadSuccess(
                                containerType,
                                "HbWebOfflineModule"
                            )
                            reportLoaded(webViewHost, request.url, response.mimeType)
                        } else {
                            reportMissed(containerType, webViewHost, request.url)
                        }
                        return response
                    } else {
                        FileLogger.warn(TAG, "load[" + uri + "] 无匹配的离线包资源，让浏览器加载")
                        reportMissed(containerType, webViewHost, request.url)
                        return null
                    }
                } catch (e: Exception) {
                    // After an exception, control falls through to the final miss report and null.
                    FileLogger.error(TAG, "load[" + uri + "" + e)
                }
            }
        }

        reportMissed(containerType, webViewHost, request.url)
        return null
    }

    override fun load(
        webViewHost: WebViewHost?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        return loadResource(webViewHost, request)
    }
}
