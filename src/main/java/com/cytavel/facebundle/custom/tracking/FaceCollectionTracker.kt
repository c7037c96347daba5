/*
 * Reports face-collection analytics through the HiUbtManager singleton, tagging every event with
 * the business code "risk". Page views, page exits and button clicks each come in two forms: one
 * for the fixed default page and one that takes a caller-supplied page ID. Keep-choice and action
 * clicks always use the default page. Each event is built and sent at once, and no state is kept
 * between calls.
 */
package com.cytavel.facebundle.custom.tracking

import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

/**
 * 人脸采集业务埋点工具类
 */
object FaceCollectionTracker {

    /**
     * 默认页面ID
     */
    private const val DEFAULT_PAGE_ID = "risk_self_face_collection_page"
    /**
     * Shared business code passed as the first argument to every event built here.
     */
    private const val RISK_BUSINESSCODE = "risk"

    /**
     * 页面进入事件 - 默认风险人脸采集页
     */
    fun trackDefaultPageView() {
        val pageViewEvent = PageViewEvent(RISK_BUSINESSCODE, DEFAULT_PAGE_ID)
        HiUbtManager.getInstance().trackEvent(pageViewEvent)
    }
    
    /**
     * 页面进入事件 - 自定义页面ID
     * 
     * @param pageId 页面ID
     */
    fun trackPageView(pageId: String) {
        val pageViewEvent = PageViewEvent(RISK_BUSINESSCODE, pageId)
        HiUbtManager.getInstance().trackEvent(pageViewEvent)
    }

    /**
     * 按钮点击事件 - 自定义页面和按钮ID
     * 
     * @param pageId 页面ID
     * @param buttonName 按钮ID
     */
    fun trackButtonClick(pageId: String, buttonName: String) {
        val clickButtonEvent = ClickButtonEvent(RISK_BUSINESSCODE, pageId, buttonName)
        HiUbtManager.getInstance().trackEvent(clickButtonEvent)
    }

    /**
     * 用户保留选择
     * 
     * @param isKept 是否保留
     */
    fun trackKeepChoice(isKept: Boolean) {
        val clickButtonEvent = ClickButtonEvent(RISK_BUSINESSCODE, DEFAULT_PAGE_ID, "risk_face_retain")
        // 2：保留 1：否
        val keepValue = if(isKept) "2" else "1"
        // Sent as business info on the click event, so trackKeepChoice(true) sends face_Keepchoice
        // "2" under button risk_face_retain.
        clickButtonEvent.putBusinessInfo("face_Keepchoice", keepValue)
        HiUbtManager.getInstance().trackEvent(clickButtonEvent)
    }

    /**
     * 页面退出事件 - 默认风险人脸采集页
     */
    fun trackDefaultPageExit() {
        val pageViewOutEvent = PageViewOutEvent(RISK_BUSINESSCODE, DEFAULT_PAGE_ID)
        HiUbtManager.getInstance().trackEvent(pageViewOutEvent)
    }
    
    /**
     * 页面退出事件 - 自定义页面ID
     * 
     * @param pageId 页面ID
     */
    fun trackPageExit(pageId: String) {
        val pageViewOutEvent = PageViewOutEvent(RISK_BUSINESSCODE, pageId)
        HiUbtManager.getInstance().trackEvent(pageViewOutEvent)
    }
    
    /**
     * 人脸动作按钮点击事件
     */
    fun trackActionClick() {
        // A plain click with no business info, unlike trackKeepChoice.
        val clickButtonEvent = ClickButtonEvent(RISK_BUSINESSCODE, DEFAULT_PAGE_ID, "risk_face_action")
        HiUbtManager.getInstance().trackEvent(clickButtonEvent)
    }
}
