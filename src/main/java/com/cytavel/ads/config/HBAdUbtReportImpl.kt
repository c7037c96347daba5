package com.cytavel.ads.config

import java.util.HashMap

/**
 * Only addAdViewModelCustomEvent has a default, empty body. businessInfo defaults to null for
 * expose and click events, but custom and exception events must pass it explicitly.
 */
interface HBAdUbtReportImpl {
    /**
     * pageId 页面ID，二级页ID
     * modelId 模块ID 参考 AdsUbtCons类
     * businessInfo 扩展参数（字符查询参数）
     */
    fun addAdViewModelExposeEvent(
        pageId: String?,
        modelId: String?,
        businessInfo: HashMap<String, String>? = null
    )
    /**
     * pageId 页面ID，二级页ID
     * buttonName 按钮名字 参考 AdsUbtCons类
     * businessInfo 扩展参数（字符查询参数）
     */
    fun addAdViewClickEvent(
        pageId: String?,
        buttonName: String?,
        businessInfo: HashMap<String, String>? = null
    )
    /**
     * pointId 场景中心展位id（pointId）
     * categoryId 场景中心类型
     * businessInfo 扩展参数（字符查询参数）
     */
    fun addAdViewModelCustomEvent(
        pointId: String,
        categoryId: String,
        businessInfo: HashMap<String, String>?
    ){

    }
    /**
     * businessInfo 扩展参数（字符查询参数）
     */
    fun addAdViewExceptionEvent(businessInfo: HashMap<String, String>?)
}
