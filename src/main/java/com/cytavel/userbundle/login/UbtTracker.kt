package com.cytavel.userbundle.login

import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

/**
 * 统一 UBT 埋点工具类
 * 支持页面浏览、点击、曝光等事件
 * 支持在页面ID后添加后缀
 */
internal object UbtTracker {
    
    /**
     * 记录点击事件
     * @param pageID 页面ID（不含后缀）
     * @param buttonName 按钮名称
     * @param map 额外的业务信息
     */
    @JvmStatic
    fun trackClick(pageID: String, buttonName: String, map: HashMap<String, String>? = null) {
        val event = ClickButtonEvent("platform", pageID, buttonName)
        map?.let { event.putAllBusinessInfo(it) }
        HiUbtManager.getInstance().trackEvent(event)
    }

    /**
     * 记录点击事件（支持category和pageId参数）
     * @param categoryId 分类ID，默认为"platform"
     * @param pageId 页面ID
     * @param buttonName 按钮名称
     * @param map 额外的业务信息
     */
    @JvmStatic
    fun trackClickWithCategory(categoryId: String?, pageId: String, buttonName: String, map: HashMap<String, String>? = null) {
        val suffix = UserModuleConfigHolder.config?.loginTrackSuffix
        val suffixedPageId = if (suffix.isNullOrEmpty()) pageId else "${pageId}_$suffix"
        val suffixedButtonName = if (suffix.isNullOrEmpty()) buttonName else "${buttonName}_$suffix"
        val event = ClickButtonEvent(categoryId ?: "platform", suffixedPageId, suffixedButtonName)
        map?.let { event.putAllBusinessInfo(it) }
        HiUbtManager.getInstance().trackEvent(event)
    }
    
    /**
     * 记录曝光事件
     * @param categoryId 分类ID，默认为"platform"
     * @param pageId 页面ID（不含后缀）
     * @param moduleId 模块ID
     * @param map 额外的业务信息
     */
    @JvmStatic
    fun trackExposure(categoryId: String?, pageId: String, moduleId: String, map: HashMap<String, String>? = null) {
        val suffix = UserModuleConfigHolder.config?.loginTrackSuffix
        val suffixedPageId = if (suffix.isNullOrEmpty()) pageId else "${pageId}_$suffix"
        val suffixedModuleId = if (suffix.isNullOrEmpty()) moduleId else "${moduleId}_$suffix"

        val event = ExposeEvent(categoryId ?: "platform", suffixedPageId, suffixedModuleId, suffixedModuleId, 1)
        map?.let { event.putAllBusinessInfo(it) }
        HiUbtManager.getInstance().trackEvent(event)
    }
    
    /**
     * 记录页面浏览事件
     * @param categoryId 分类ID
     * @param pageID 页面ID（不含后缀）
     * @param map 额外的业务信息
     */
    @JvmStatic
    fun trackPageView(categoryId: String, pageID: String, map: HashMap<String, String>? = null) {
        val event = PageViewEvent(categoryId, pageID)
        map?.let { event.putAllBusinessInfo(it) }
        HiUbtManager.getInstance().trackEvent(event)
    }
    
    /**
     * 记录页面浏览结束事件
     * @param categoryId 分类ID
     * @param pageID 页面ID（不含后缀）
     * @param map 额外的业务信息
     */
    @JvmStatic
    fun trackPageViewOut(categoryId: String, pageID: String, map: HashMap<String, String>? = null) {
        val event = PageViewOutEvent(categoryId, pageID)
        map?.let { event.putAllBusinessInfo(it) }
        HiUbtManager.getInstance().trackEvent(event)
    }

    /**
     * 记录页面浏览事件（支持categoryId参数和后缀）
     * @param categoryId 分类ID，默认为"platform"
     * @param pageId 页面ID（不含后缀）
     * @param map 额外的业务信息
     */
    @JvmStatic
    fun trackPageViewWithSuffix(categoryId: String?, pageId: String, map: HashMap<String, String>?) {
        val suffix = UserModuleConfigHolder.config?.loginTrackSuffix
        val suffixedPageId = if (suffix.isNullOrEmpty()) pageId else "${pageId}_$suffix"
        val event = PageViewEvent(categoryId ?: "platform", suffixedPageId)
        map?.let { event.putAllBusinessInfo(it) }
        HiUbtManager.getInstance().trackEvent(event)
    }

    /**
     * 记录页面浏览结束事件（支持categoryId参数和后缀）
     * @param categoryId 分类ID，默认为"platform"
     * @param pageId 页面ID（不含后缀）
     * @param map 额外的业务信息
     */
    @JvmStatic
    fun trackPageViewOutWithSuffix(categoryId: String?, pageId: String, map: HashMap<String, String>? = null) {
        val suffix = UserModuleConfigHolder.config?.loginTrackSuffix
        val suffixedPageId = if (suffix.isNullOrEmpty()) pageId else "${pageId}_$suffix"
        val event = PageViewOutEvent(categoryId ?: "platform", suffixedPageId)
        map?.let { event.putAllBusinessInfo(it) }
        HiUbtManager.getInstance().trackEvent(event)
    }
}
