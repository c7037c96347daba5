package com.cytavel.bundlelibrary.ubt

import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

object UbtUtil {


    /**
     * Page view, page leave and platform click events use this category; platform custom and
     * expose events use CATEGORY_PLATFORM_NEW.
     */
    const val CATEGORY_PLATFORM = "平台"

    const val CATEGORY_PLATFORM_NEW = "platform"

    /**
     * 增加页面浏览
     * @param pageID 页面名称
     * @param categoryId 目录id 例如平台: 平台
     * @param businessInfo 额外透传信息
     */
    @JvmStatic
    fun addPageView(pageID: String, categoryId: String, businessInfo: HashMap<String, String>? = null) {
        // With null businessInfo the event is still tracked, just without extra fields.
        val event = PageViewEvent(categoryId, pageID)
        businessInfo?.let {
            event.putAllBusinessInfo(it)
        }
        HiUbtManager.getInstance().trackEvent(event)
    }

    /**
     * 增加点击事件
     * @param pageID 页面名称
     * @param buttonName 按钮名称
     * @param categoryId 目录id 例如平台: 平台
     * @param businessInfo 额外透传信息
     */
    @JvmStatic
    fun addClickBtn(
        pageID: String,
        buttonName: String,
        categoryId: String,
        businessInfo: HashMap<String, String>? = null
    ) {
        val event = ClickButtonEvent(categoryId, pageID, buttonName)
        businessInfo?.let {
            event.putAllBusinessInfo(it)
        }
        HiUbtManager.getInstance().trackEvent(event)
    }

    /**
     * 增加自定义事件
     * @param eventID 事件ID
     * @param categoryId 目录id 例如平台: 平台
     * @param businessInfo 额外透传信息
     */
    @JvmStatic
    fun addCustomEvent(eventID: String, categoryId: String, businessInfo: HashMap<String, String>? = null) {
        // Argument order here is event ID first, then category, unlike the other event
        // constructors.
        val event = CustomUbtEvent(eventID, categoryId)
        businessInfo?.let {
            event.putAllBusinessInfo(it)
        }
        HiUbtManager.getInstance().trackEvent(event)
    }

    /**
     * 增加模块曝光
     * @param categoryId 目录id 例如平台: 平台
     * @param pageId 页面名称
     * @param moduleId 模块id
     * @param contentId 模块下的内容Id
     * @param businessInfo 额外透传信息
     */
    @JvmStatic
    fun addModelExposeEvent(
        categoryId: String,
        pageId: String,
        moduleId: String,
        contentId: String,
        businessInfo: HashMap<String, String>? = null
    ) {
        // Exposure count is always 1 here; use addPlatformExposeEvent to pass another count.
        val event = ExposeEvent(categoryId, pageId, moduleId, contentId,1)
        businessInfo?.let {
            event.putAllBusinessInfo(it)
        }
        HiUbtManager.getInstance().trackEvent(event)
    }


    //=========================================== 平台相关 ===========================================//


    /**
     * 增加平台点击事件
     * @param pageID 页面名称
     * @param buttonName 按钮名称
     * @param businessInfo 额外透传信息
     */
    @JvmStatic
    fun addPlatformClickBtn(pageID: String, buttonName: String, businessInfo: HashMap<String, String>? = null) {
        // Uses the older CATEGORY_PLATFORM, not CATEGORY_PLATFORM_NEW, so these events group with
        // platform page views.
        val event = ClickButtonEvent(CATEGORY_PLATFORM, pageID, buttonName)
        businessInfo?.let {
            event.putAllBusinessInfo(it)
        }
        HiUbtManager.getInstance().trackEvent(event)
    }

    /**
     * 增加平台自定义事件
     * @param eventID 事件ID
     * @param businessInfo 额外透传信息
     */
    @JvmStatic
    fun addPlatformCustomEvent(eventID: String, businessInfo: HashMap<String, String>? = null) {
        // Platform custom events go under CATEGORY_PLATFORM_NEW, not CATEGORY_PLATFORM.
        val event = CustomUbtEvent(eventID, CATEGORY_PLATFORM_NEW)
        businessInfo?.let {
            event.putAllBusinessInfo(it)
        }
        HiUbtManager.getInstance().trackEvent(event)
    }

    /**
     * 增加平台页面浏览
     * @param pageID 页面ID
     * @param businessInfo 额外透传信息
     */
    @JvmStatic
    fun addPlatformPageView(pageID: String, businessInfo: HashMap<String, String>? = null) {
        val event = PageViewEvent(CATEGORY_PLATFORM, pageID)
        businessInfo?.let {
            event.putAllBusinessInfo(it)
        }
        HiUbtManager.getInstance().trackEvent(event)
    }

    /**
     * 增加平台页面离开
     * @param pageID 页面ID
     * @param businessInfo 额外透传信息
     */
    @JvmStatic
    fun addPlatformPageViewOut(pageID: String, businessInfo: HashMap<String, String>? = null) {
        val event = PageViewOutEvent(CATEGORY_PLATFORM, pageID)
        businessInfo?.let {
            event.putAllBusinessInfo(it)
        }
        HiUbtManager.getInstance().trackEvent(event)
    }


    /**
     * 增加平台模块曝光
     * @param pageID 页面ID
     * @param moduleId 模块ID
     * @param contentId 模块下的内容ID
     * @param exposureTimes 曝光次数
     */
    @JvmStatic
    fun addPlatformExposeEvent(pageID: String, moduleId: String, contentId: String, exposureTimes: Int = 0) {
        // No businessInfo can be attached, and exposureTimes defaults to 0 rather than the 1 used
        // by addModelExposeEvent.
        val event = ExposeEvent(CATEGORY_PLATFORM_NEW, pageID, moduleId, contentId,exposureTimes)
        HiUbtManager.getInstance().trackEvent(event)
    }

}
