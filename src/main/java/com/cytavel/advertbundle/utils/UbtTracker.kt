/*
 * Wraps analytics reporting. Each track method builds an exposure, click, page-view or point
 * event, copies the optional extra map into the event's business info and hands the event to the
 * shared HiUbtManager instance. The market variants fix the page or category to "market" and check
 * their identifiers first, logging instead of sending when a check fails. reportException forwards
 * non-empty maps to HuskyAPM as a custom log under "mobileAdsException". Only the methods marked
 * @JvmStatic can be called from Java without going through the object instance.
 */
package com.cytavel.advertbundle.utils

import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.android.component.logger.core.HbLogger
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.UbtPointEvent
import java.util.HashMap
import kotlin.jvm.JvmStatic

object UbtTracker {

    private fun send(event: BaseUbtEvent?) {
        HiUbtManager.getInstance().trackEvent(event)
    }

    /**
     * 页面曝光
     *
     * @param pageId     页面id
     * @param pointId    埋点id
     * @param categoryId 埋点位置
     * @param itemId     子项id
     * @param map        额外信息
     */
    @JvmStatic
    fun trackExpose(pageId: String?, pointId: String?, categoryId: String?, itemId: String?, map: HashMap<String, String>?) {
        ExposeEvent(pageId, pointId, categoryId, itemId, 1).apply {
            map?.let {
                this.putAllBusinessInfo(it)
            }
            send(this)
        }
    }

    /**
     * 事件点击
     *
     * @param pageId  页面id
     * @param pointId 页面中的唯一id
     * @param itemId  子项id
     * @param map     额外信息
     */
    @JvmStatic
    fun trackClick(pageId: String?, pointId: String?, itemId: String?, map: HashMap<String, String>?) {
        ClickButtonEvent(pageId, pointId, itemId).apply {
            map?.let {
                this.putAllBusinessInfo(it)
            }
            send(this)
        }
    }

    /**
     * 页面浏览
     *
     * @param pageId   页面id
     * @param pageName 页面名称
     * @param map      额外信息
     */
    @JvmStatic
    fun trackPageView(pageId: String?, pageName: String?, map: HashMap<String, String>?) {
        // Both ids must be non-empty; otherwise only a log line is written and nothing is sent.
        if (pageId.isNullOrEmpty() || pageName.isNullOrEmpty()){
            HbLogger.log("基础埋点信息不能位空！")
            return
        }
        PageViewEvent(pageId, pageName).apply {
            map?.let {
                this.putAllBusinessInfo(it)
            }
            send(this)
        }
    }

    /**
     * 埋点点
     *
     * @param pointId 埋点Id
     * @param map     附加数据
     */
    @JvmStatic
    fun trackMarket(pointId: String,map: HashMap<String, String>?) {
        // This uses "market" as the category, and trackMarketCategory makes the same call with a
        // category chosen by the caller.
        UbtPointEvent(pointId,"market").apply {
            map?.run {
                // Inside run, this is the map, so the event has to be reached as this@apply.
                this@apply.putAllBusinessInfo(this)
            }
            HiUbtManager.getInstance().trackEvent(this)
        }
    }

    private fun checkPointInfo(pointId: String?, pointName: String?): Boolean{
        // Only null is rejected, so empty strings pass, unlike in trackPageView.
        if (pointId == null || pointName == null){
            HbLogger.log("基础埋点信息不能位空！")
            return false
        }
        return true
    }
    /**
     * 日志上报
     * @param key 上报的key
     * @param params 数据
     */
    private fun saveLog(key: String?, params: HashMap<String, String>?) {
        // A null key is sent as an empty string.
        HuskyAPM.saveCustomLog(key ?: "", params)
    }

    fun reportException(params: HashMap<String, String>?) {
        params?.run {
            // Null or empty maps are dropped without any log.
            if (!this.isEmpty()) {
                saveLog("mobileAdsException", this)
            }
        }
    }
    /**
     * 页面曝光
     *
     * @param pointId    埋点id
     * @param categoryId 埋点位置
     * @param map        额外信息
     */
    fun trackMarketExpose(pointId: String?, categoryId: String?, map: HashMap<String, String>?) {
        // categoryId is checked here as the point name.
        if (! checkPointInfo(pointId,categoryId)){
            return
        }
        // categoryId fills both the category slot and the item slot of the event.
        ExposeEvent("market",pointId, categoryId, categoryId, 1).apply {
            map?.run {
                this@apply.putAllBusinessInfo(this)
            }
            send(this)
        }
    }

    /**
     * 埋点点
     *
     * @param pointId 埋点Id
     * @param categoryId
     * @param map     附加数据
     */
    fun trackMarketCategory(pointId: String,categoryId:String,map: HashMap<String, String>?) {
        UbtPointEvent(pointId,categoryId).apply {
            map.let {
                // Extra info is added only when the map is non-null and non-empty.
                if (!it.isNullOrEmpty()) {
                    this@apply.putAllBusinessInfo(it)
                }
            }
            HiUbtManager.getInstance().trackEvent(this)
        }
    }

    fun trackMarketClick(pointId: String?, categoryId: String?, map: HashMap<String, String>?) {
        if (! checkPointInfo(pointId,categoryId)){
            return
        }
        // Runs the same checks as trackMarketExpose, and here categoryId becomes the item id of
        // the click event.
        ClickButtonEvent("market",pointId, categoryId).apply {
            map?.run {
                this@apply.putAllBusinessInfo(this)
            }
            send(this)
        }
    }

}
