package com.teldatro.cti.ubt.autotrack

import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.teldatro.cti.ubt.CTIUbt
import com.teldatro.cti.ubt.autotrack.model.CTIAutoTrackInfo
import com.teldatro.cti.ubt.autotrack.model.CTIAutoTrackRoot
import java.util.concurrent.ConcurrentHashMap

/**
 * A page's automatic tracking: the configuration the page's state brings (refresh) names, for a
 * key and a type (0 click, 1 page view, 2 page out, 3 exposure), the event to report and its
 * business params: the page's params (updateParams) or the configuration's shared ones under
 * the keys the item lists, its private params, and those its list holds for the item key. Only
 * once CTIModule has switched it on (init) does it report; else track answers false.
 */
class CTIAutoTrackTool {

    companion object {
        @Volatile
        private var enabled = false

        fun init() {
            enabled = true
        }
    }

    private val params = ConcurrentHashMap<String, String>()

    @Volatile
    private var info: CTIAutoTrackInfo? = null

    fun refresh(root: CTIAutoTrackRoot) {
        root.trackInfo?.let { info = it }
    }

    fun updateParams(map: Map<String, String>) {
        params.putAll(map)
    }

    fun track(trackKey: String, trackType: Int, businessInfo: String): Boolean {
        val current = info
        if (!enabled || current == null) {
            return false
        }
        val item = current.tracksMap["$trackKey#$trackType".hashCode().toString()] ?: return false
        val business = HashMap<String, String>()
        item.trackBizParamsKeys.forEach { key ->
            (params[key] ?: current.fetchBizParams(key))?.let { business[key] = it }
        }
        item.privateTrackBizParams.forEach { (key, value) -> business[key] = value.toString() }
        item.listTrackParams(businessInfo)?.let { business.putAll(it) }
        val event = when (trackType) {
            0 -> ClickButtonEvent(current.categoryId, current.pageId, item.key)
            1 -> PageViewEvent(current.categoryId, current.pageId)
            2 -> PageViewOutEvent(current.categoryId, current.pageId)
            else -> ExposeEvent(current.categoryId, current.pageId, item.key, businessInfo, 1)
        }
        event.putAllBusinessInfo(business)
        CTIUbt.report { event }
        return true
    }

    fun clear() {
        info = null
    }

    fun destroy() {
        info = null
        params.clear()
    }
}
