/*
 * Decides whether to show the message-setting guide dialog on the home page, at most once per
 * interval read from the config center in days. intercept compares the stored last-show time with
 * that interval and then looks up the dialog service through the router. If both checks pass, it
 * shows the dialog, records an exposure event, reports onDialogShow and saves the new show time.
 * The dialog's cancel and confirm are forwarded to the home dialog callback.
 */
package com.cytavel.rent.homepage.dialog.handler

import android.content.Context
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.rent.utils.getMessageSettingShowTime
import com.cytavel.rent.utils.saveMessageSettingShowTime
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler
import com.cytavel.user.service.services.views.IMessageSettingDialogCallback
import com.cytavel.user.service.services.views.IMessageSettingDialogService

class MessageSettingHandler : IHomeDialogHandler {

    override fun intercept(context: Context, data: Any?, callback: IHomeDialogCallback) {
        val alertDurationDays = readAlertDurationDays()

        val lastShowTime = getMessageSettingShowTime(context)
        // A stored time of zero or less counts as never shown, so the interval check is skipped
        // and the dialog can appear at once.
        if (lastShowTime > 0) {
            val elapsedTime = System.currentTimeMillis() - lastShowTime
            // 配置的时间
            val durationInMillis = alertDurationDays * 24L * 60 * 60 * 1000
            if (elapsedTime < durationInMillis) {
                callback.onIgnore("弹出的时间间隔小于配置中心的时间")
                return
            }
        }
        
        val dialog = HelloRouter.getService(IMessageSettingDialogService::class.java)
        if (dialog == null) {
            callback.onIgnore("未找到弹窗实现")
            return
        }
        dialog.getMessageSettingGuideDialog(context, object : IMessageSettingDialogCallback{
            override fun onCancel() {
                callback.onDialogCancel()
            }

            override fun onConfirm() {
                callback.onDialogConfirm()
            }
        }).show()
        reportPopupExposure()
        callback.onDialogShow()
        // The show time is saved only after the dialog is shown, so an ignored turn does not
        // restart the interval.
        saveMessageSettingShowTime(context)
    }

    /**
     * 尝试读取配置中心里弹窗的时间间隔（天）
     */
    private fun readAlertDurationDays(): Int {
        return try {
            val p = ConfigCenterManager.Companion.getInstance().getConfig("Platform")
            val durationStr = p.getString(ALERT_DURATION_KEY, "365")
            // A missing key falls back to "365". A null string gives DEFAULT_ALERT_DURATION_DAYS,
            // and a non-numeric one makes parseInt throw, which the catch also turns into 365.
            durationStr?.let { Integer.parseInt(it) } ?: DEFAULT_ALERT_DURATION_DAYS
        } catch (e: Exception) {
            DEFAULT_ALERT_DURATION_DAYS
        }
    }

    /**
     * 上报弹窗曝光打点
     */
    private fun reportPopupExposure() {
        val event =
            ExposeEvent("platform", "app_home_new", "Message_popup", "Message_popup", 1)
        HiUBT.getInstance().track(event)
    }

    companion object {
        private const val ALERT_DURATION_KEY = "message_set_alert_duration"
        private const val DEFAULT_ALERT_DURATION_DAYS = 365
    }
}
