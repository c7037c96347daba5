/*
 * Gathers ResourcePlugin instances from the constructor extras and from WMRouter services, sorts
 * them by descending priority, and offers each request to them in turn through loadFromPlugins.
 * The first plugin to report SUCCESS wins, and its hit is recorded on the host's performance
 * monitor. Failures are reported to UBT and the next plugin is tried. load itself always returns
 * null.
 */
package com.cytavel.hb.web.offline.loader

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import com.cytavel.hb.web.WebContainerDelegate
import com.cytavel.hb.web.WebResourceInterceptor
import com.cytavel.hb.web.client.WebViewHost
import com.cytavel.hb.web.plugin.RealmLoaderPluginWebResourceType
import com.cytavel.hb.web.plugin.ResourcePlugin
import com.cytavel.hb.web.plugin.WebResourceResult
import com.cytavel.hb.web.ubt.UbtScene
import com.cytavel.hb.web.viewext.getPerformanceMonitor
import com.sankuai.waimai.router.Router
import java.util.ArrayList
import java.util.Collections

class PluginWebResourceLoader(extras: List<ResourcePlugin>?) :
    WebResourceInterceptor {

    private val plugins: List<ResourcePlugin>

    init {
        val allChild: MutableList<ResourcePlugin> = ArrayList()
        extras?.let { allChild.addAll(it) }

        try {
            val implementors = Router.getAllServices(ResourcePlugin::class.java)
            if (!implementors.isNullOrEmpty()) {
                allChild.addAll(implementors)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // 按优先级从高到低排序
        if (allChild.size > 1) {
            // sortWith is stable, so plugins of equal priority keep extras ahead of router
            // services, each group in insertion order.
            allChild.sortWith(PluginPriorityComparator())
        }

        plugins = Collections.unmodifiableList(allChild)
    }

    fun loadFromPlugins(containerType: String?, webViewHost: WebViewHost?, request: WebResourceRequest): WebResourceResponse? {

        for (plugin: ResourcePlugin in plugins) {
            val result: WebResourceResult = plugin.interceptRequest(webViewHost, request)
            if (result.getType() == RealmLoaderPluginWebResourceType.NOT_SUPPORTED) {
                continue
            }
            if (result.getType() == RealmLoaderPluginWebResourceType.SUCCESS) {
                // Outside debug builds the plugin class name is replaced by a fixed label in the
                // performance record.
                val simpleName = if (WebContainerDelegate.isDebug()) {
                    plugin::class.simpleName
                } else {
                    "MultipleImpl"
                }
                webViewHost?.getPerformanceMonitor()?.recordLoadSuccess(containerType, simpleName)
                return result.toWebResourceResponse()
            }
            // Any type other than NOT_SUPPORTED or SUCCESS counts as a failure: it is reported,
            // and the loop moves on so a lower-priority plugin can still answer.
            reportPluginError(
                webViewHost?.getContainerId(),
                request.url?.toString(), result.errorMessage
            )
        }

        return null
    }

    private fun reportPluginError(containerId: String?, url: String?, errorMessage: String?) {
        // Reporting is skipped when no UBT delegate exists, and a null container id or message
        // becomes an empty string.
        val ubt = WebContainerDelegate.ubtDelegate() ?: return
        ubt.onPointIdEventWithTrace(
            containerId ?: "",
            UbtScene.RealmLoaderPluginFailed,
            mapOf("errorMsg" to (errorMessage ?: "")),
            url
        )
    }

    private class PluginPriorityComparator : Comparator<ResourcePlugin> {
        override fun compare(o1: ResourcePlugin, o2: ResourcePlugin): Int {
            // The arguments are swapped to sort in descending order, so priorities 1, 5, 3 become
            // 5, 3, 1.
            return compareValues(o2.priority, o1.priority)
        }
    }

    override fun load(webViewHost: WebViewHost?, request: WebResourceRequest?): WebResourceResponse? {
        return null
    }
}
