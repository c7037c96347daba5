/*
 * Builds UBT analytics events from the Poi* descriptor objects and sends them through
 * HiUbtManager. Each track method creates the matching hiubt event from the descriptor's ids. It
 * then adds business info in a fixed order: the shared base params, then the page params (click
 * and expose only), then the call's own params. Finally it sends the event through trackEvent,
 * which logs it first. The vararg variants convert their pairs with toHashMap, while the Hash
 * variants take a ready-made map, and the object keeps no state between calls.
 */
package com.cytavel.middle.poi_bundle.ubt

import com.talrelia.cknetworking.logger.Logger
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.hiubt.event.UbtPointEvent
import com.cytavel.middle.poi_bundle.ubt.event.PoiClickEvent
import com.cytavel.middle.poi_bundle.ubt.event.PoiExposeEvent
import com.cytavel.middle.poi_bundle.ubt.event.PoiPageEvent
import com.cytavel.middle.poi_bundle.ubt.event.PoiPageOutEvent

/**
 * 打点Ubt
 * @desc  上报
 */
object PoiMiddleUbt {

    /**
     * - UBT分类（UBT平台标识）
     */
    private const val HITCH_UBT_CATEGORY = "顺风车"

    /**
     * UBT分类（新接口ubt上报）
     */
    const val HITCH_NEW_UBT_CATEGORY = "hitch"

    /**
     * 点击事件上报
     */
    fun trackClick(event: PoiClickEvent, baseUbtParams: HashMap<String, String>, pageUbtParams: HashMap<String, String>, vararg params: Pair<String, String>) {
        ClickButtonEvent(event.categoryId, event.pageId, event.buttonName).apply {
            baseUbtParams.let { putAllBusinessInfo(it) }
            pageUbtParams.let { putAllBusinessInfo(it) }
            // toHashMap turns the pairs into a new map with each value stringified. For example,
            // "from" to "list" and "rank" to "2" become {from=list, rank=2}, and zero pairs add an
            // empty map.
            params.toHashMap().let { putAllBusinessInfo(it) }
            trackEvent(this)
        }
    }

    /**
     * 点击事件上报
     */
    fun trackClickHash(event: PoiClickEvent, baseUbtParams: HashMap<String, String>, pageUbtParams: HashMap<String, String>, params: HashMap<String, String?>) {
        ClickButtonEvent(event.categoryId, event.pageId, event.buttonName).apply {
            baseUbtParams.let { putAllBusinessInfo(it) }
            pageUbtParams.let { putAllBusinessInfo(it) }
            // Unlike trackClick, values here are typed String? and go in without the null
            // filtering that toHashMap applies.
            params.let { putAllBusinessInfo(it) }
            trackEvent(this)
        }
    }

    /**
     * 曝光事件上报
     */
    fun trackExpose(event: PoiExposeEvent, baseUbtParams: HashMap<String, String>, pageUbtParams: HashMap<String, String>, vararg params: Pair<String, String>) {
        // If the caller left them unset, PoiExposeEvent supplies a contentId equal to moduleId and
        // an exposureTimes of 1.
        ExposeEvent(event.categoryId, event.pageId, event.moduleId, event.contentId, event.exposureTimes).apply {
            baseUbtParams.let { putAllBusinessInfo(it) }
            pageUbtParams.let { putAllBusinessInfo(it) }
            params.toHashMap().let { putAllBusinessInfo(it) }
            trackEvent(this)
        }
    }

    /**
     * 曝光事件上报
     */
    fun trackExposeHash(event: PoiExposeEvent, baseUbtParams: HashMap<String, String>, pageUbtParams: HashMap<String, String>, params: HashMap<String, String>) {
        ExposeEvent(event.categoryId, event.pageId, event.moduleId, event.contentId, event.exposureTimes).apply {
            baseUbtParams.let { putAllBusinessInfo(it) }
            pageUbtParams.let { putAllBusinessInfo(it) }
            params.let { putAllBusinessInfo(it) }
            trackEvent(this)
        }
    }

    /**
     * 进入页面事件上报
     */
    fun trackPage(event: PoiPageEvent, baseUbtParams: HashMap<String, String>, vararg params: Pair<String, String>) {
        // Page-view events take only the base params; there is no page-level map as in click and
        // expose.
        PageViewEvent(event.categoryId, event.pageId).apply {
            baseUbtParams.let { putAllBusinessInfo(it) }
            params.toHashMap().let { putAllBusinessInfo(it) }
            trackEvent(this)
        }
    }

    /**
     * 进入页面事件上报
     */
    fun trackPageHash(event: PoiPageEvent, baseUbtParams: HashMap<String, String>, params: HashMap<String, String>) {
        PageViewEvent(event.categoryId, event.pageId).apply {
            baseUbtParams.let { putAllBusinessInfo(it) }
            params.let { putAllBusinessInfo(it) }
            trackEvent(this)
        }
    }

    /**
     * 退出页面事件上报
     */
    fun trackPageOut(event: PoiPageOutEvent, baseUbtParams: HashMap<String, String>, vararg params: Pair<String, String>) {
        // Uses the same steps as trackPage, but builds a PageViewOutEvent for leaving the page.
        PageViewOutEvent(event.categoryId, event.pageId).apply {
            baseUbtParams.let { putAllBusinessInfo(it) }
            params.toHashMap().let { putAllBusinessInfo(it) }
            trackEvent(this)
        }
    }

    /**
     * 退出页面事件上报
     */
    fun trackPageOutHash(event: PoiPageOutEvent, baseUbtParams: HashMap<String, String>, params: HashMap<String, String>) {
        PageViewOutEvent(event.categoryId, event.pageId).apply {
            baseUbtParams.let { putAllBusinessInfo(it) }
            params.let { putAllBusinessInfo(it) }
            trackEvent(this)
        }
    }

    /**
     * UBT 基础事件上报
     */
    fun trackBasePoint(event: UbtPointEvent) {
        // Sends an already-built event unchanged. It merges no params and skips the logging done
        // in trackEvent.
        HiUbtManager.getInstance().trackEvent(event)
    }

    /**
     * 打印日志并上报事件
     */
    private fun trackEvent(event: BaseUbtEvent) {
        // Every click, expose and page event passes through here, so each one is logged with its
        // detail properties and business info before it is handed to HiUbtManager.
        Logger.e("detailProperties --------> ${event.detailProperties} \t businessInfo --------> ${event.businessInfo}")
        HiUbtManager.getInstance().trackEvent(event)
    }

    /**
     * 转为HashMap，值为null的参数被跳过
     */
    private fun Array<out Pair<String, Any?>>.toHashMap() = HashMap<String, String>().apply { this@toHashMap.forEach { (key, value) -> if (value != null) this[key] = value.toString() } }
}
