/*
 * Implements WKTracker by turning each report call into a tracking event and passing it to
 * HiUbtManager.getInstance().trackEvent. Business info is attached only when it is non-null and
 * non-empty. Callers reach the tracker through getInstance, which creates one shared instance on
 * first use. The try-based methods swallow any Throwable, while reportPage and reportExposure wrap
 * their work in SafeUtils.runSafely instead.
 */
package com.cytavel.library_wkchina.bridges

import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.hiubt.event.UbtPointEvent
import com.cytavel.magiccube.utils.SafeUtils
import com.cytavel.magiccube.v2.configs.WKTracker

class UbtBridge : WKTracker {

    //懒加载创建单例，首次调用时才创建对象
    companion object {
        /**
         * Kotlin's lazy defaults to synchronized mode, so concurrent first calls still build only
         * one UbtBridge.
         */
        private val instanceLazy: Lazy<UbtBridge> = lazy { UbtBridge() }
        fun getInstance(): WKTracker = instanceLazy.value
    }
    /*
    *
    * 最后一个参数 businessInfo 可为空
    * */

    override fun reportEvent(
        categoryId: String,
        pageId: String,
        moduleId: String,
        contentId: String,
        position: Int,
        businessInfo: HashMap<String, String>?
    ) {
        // Any Throwable from building or sending the event is dropped, so a tracking failure never
        // reaches the caller.
        try {
            val event = ExposeEvent(categoryId, pageId, moduleId, contentId, position)
            if (!businessInfo.isNullOrEmpty()) {
                event.putAllBusinessInfo(businessInfo)
            }
            HiUbtManager.getInstance().trackEvent(event)
        } catch (e: Throwable) {
        }
    }

    override fun reportClick(
        categoryID: String,
        pageID: String,
        buttonName: String,
        businessInfo: HashMap<String, String>?
    ) {
        try {
            val event = ClickButtonEvent(categoryID, pageID, buttonName)
            if (!businessInfo.isNullOrEmpty()) {
                event.putAllBusinessInfo(businessInfo)
            }
            HiUbtManager.getInstance().trackEvent(event)
        } catch (e: Throwable) {
        }
    }

    override fun reportPage(
        category: String,
        pageId: String,
        businessInfo: HashMap<String, String>?
    ) {
        SafeUtils.runSafely {
            val event = PageViewEvent(category, pageId)
            if (!businessInfo.isNullOrEmpty()) {
                event.putAllBusinessInfo(businessInfo)
            }
            HiUbtManager.getInstance().trackEvent(event)
        }
    }

    override fun reportExposure(
        category: String,
        pageId: String,
        businessInfo: HashMap<String, String>?
    ) {
        SafeUtils.runSafely {
            // reportExposure sends a PageViewOutEvent built from category and pageId, not the
            // ExposeEvent that reportEvent uses.
            val event = PageViewOutEvent(category, pageId)
            if (!businessInfo.isNullOrEmpty()) {
                event.putAllBusinessInfo(businessInfo)
            }
            HiUbtManager.getInstance().trackEvent(event)
        }
    }

    override fun reportError(
        pointId: String,
        categoryID: String,
        businessInfo: HashMap<String, String>?
    ) {
        try {
            val event = UbtPointEvent(pointId, categoryID)
            if (!businessInfo.isNullOrEmpty()) {
                event.putAllBusinessInfo(businessInfo)
            }
            // Error points go through the point-event path.
            HiUbtManager.getInstance().trackEvent(event)
        } catch (e: Throwable) {
        }
    }
}
