package com.cytavel.platform.scan.ubt

import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

/**
 * 扫码页
 * 埋点上报
 */
object ScanUbtTracker {
    /**
     * 模块
     */
    private const val MODULE = "platform"
    /**
     * 功能块
     */
    private const val BLOCK = "scan_page"
    /**
     * 闪光灯
     */
    private const val FLASHLIGHT = "scan_flashlight"
    /**
     * 输码开锁
     */
    private const val UNBLANKING = "scan_unblanking"

    /**
     * 点击闪光灯
     */
    fun trackFlashlightClick() = HiUbtManager.getInstance().trackEvent(
        ClickButtonEvent(MODULE, BLOCK, FLASHLIGHT))

    /**
     * 点击输码开锁
     */
    fun trackUnblankingClick() = HiUbtManager.getInstance().trackEvent(
        ClickButtonEvent(MODULE, BLOCK, UNBLANKING))

    /**
     * 页面打开
     */
    fun trackPageView(source: String) = HiUbtManager.getInstance().trackEvent(
        PageViewEvent(MODULE, BLOCK).apply { putBusinessInfo("source",source) })

    /**
     * 页面消失
     */
    fun trackPageViewOut(source: String) = HiUbtManager.getInstance().trackEvent(
        PageViewOutEvent(MODULE, BLOCK).apply { putBusinessInfo("source",source) })
}
