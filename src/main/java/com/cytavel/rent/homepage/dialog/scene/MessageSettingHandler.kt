/*
 * Implements a popup-chain step that shows the message-settings dialog from a routed
 * DialogFactory, unless one was shown within a configured number of days. After showing, it
 * records an exposure event and stores the current time, which the next interval check reads.
 */
package com.cytavel.rent.homepage.dialog.scene

import android.content.Context
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.rent.utils.PrivacyUtils
import com.cytavel.router.ServiceRouter
import com.cytavel.routerprotocol.service.homepage.homedialog.InterceptCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.PopupInterceptor
import com.cytavel.user.service.services.dialog.DialogFactory
import com.cytavel.user.service.services.dialog.DialogKey

/**
 * 消息权限弹窗处理器，通过 DialogFactory 创建弹窗，实现PopupInterceptor。
 */
class MessageSettingHandler : PopupInterceptor {

    override fun intercept(context: Context, extra: Any?, callback: InterceptCallback) {
        if (isWithinAlertDuration(context)) {
            callback.onAborted("弹出的时间间隔小于配置中心的时间")
            return
        }

        val dialogFactory = ServiceRouter.getService(DialogFactory::class.java)
        if (dialogFactory == null) {
            callback.onAborted("未找到弹窗实现")
            return
        }

        val dialog = dialogFactory.createDialog(context, CallbackAdapter(callback))
        dialog.show()
        reportExpose()
        callback.onShown()
        // The time is stored after showing, so the interval counts from this display.
        storeTimestamp(context)
    }

    /**
     * The day count comes from the Platform tweak and defaults to 365. A non-numeric value throws
     * inside the try and keeps the default. For example, 30 days gives 30*24*60*60*1000 =
     * 2,592,000,000 ms.
     */
    private fun isWithinAlertDuration(context: Context): Boolean {
        var duration = 365
        try {
            val tweakValue = ConfigCenterManager.getAbTweaks()
                .getModuleTweak("Platform")
                .getString("message_set_alert_duration", "365")
            if (tweakValue != null) {
                duration = tweakValue.toInt()
            }
        } catch (e: Exception) { }
        val lastTime = PrivacyUtils.getLastMessageAlertTime(context)
        // A stored time of zero or less means no earlier alert, so the dialog is never blocked.
        if (lastTime <= 0L) return false
        val elapsed = System.currentTimeMillis() - lastTime
        // The 24L literal makes the product a Long, so large day counts do not overflow Int.
        return elapsed < duration * 24L * 60 * 60 * 1000
    }

    private fun reportExpose() {
        val event = ExposeEvent("platform", "app_home_new", "Message_popup", "Message_popup", 1)
        HiUbtManager.getInstance().trackEvent(event)
    }

    private fun storeTimestamp(context: Context) {
        PrivacyUtils.saveMessageAlertTime(context)
    }

    /**
     * 将拦截回调传给 DialogFactory 的适配器。
     */
    class CallbackAdapter(private val callback: InterceptCallback) : DialogKey

    companion object
}
