/*
 * Popup interceptor that asks the user to turn app notifications on when they are off, at most
 * once per configured interval. intercept stores the callback and runs the check. The check
 * reports the switch state and then either aborts through the callback or shows the dialog. The
 * callback gets onShown when the dialog appears, then onComplete or onDisappearAndToNextPage when
 * it closes. The last-shown time is kept under the same preferences file and key that
 * SystemNoticeHelper uses.
 */
package com.cytavel.atlas.business.push.systemnotice

import android.content.Context
import android.view.View
import com.cytavel.atlas.utils.NotificationUtils
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.UbtPointEvent
import com.cytavel.publicbundle.sp.SharedPrefsHelper
import com.cytavel.rentcar.R
import com.cytavel.routerprotocol.service.homepage.homedialog.InterceptCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.PopupInterceptor
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.userbundle.login.DateUtils2
import com.yanzhenjie.permission.AndPermission
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import kotlin.math.abs

class SystemNoticeInterceptor2 : PopupInterceptor {
    /**
     * Set on each intercept call and used by every later step to report the outcome; it stays null
     * until intercept runs.
     */
    private var callback: InterceptCallback? = null

    override fun intercept(context: Context, any: Any?, callback: InterceptCallback) {
        this.callback = callback
        // A new scope is created for each call, so the config read and the interval check run in
        // their own coroutine.
        onPushStatusChecked(context, JobCoroutineScope())
    }

    private fun onPushStatusChecked(context: Context, scope: JobCoroutineScope) {
        val isOpen = NotificationUtils.isNotificationEnabled(context)
        // The switch state is reported before any decision, so it is tracked even when no dialog
        // follows.
        reportPushSwitch(isOpen)
        if (!isOpen) { // 通知未打开
            scope.launch {
                // Falls back to 30 when the config read or the parse throws; for example, a value
                // of "abc" makes parseInt throw and gives 30.
                val interval = try {
                    val value = withContext(Dispatchers.IO) {
                        return@withContext ConfigCenterManager.getInstance()
                                .getModuleTweak("Platform")
                                .getString("push_popup_interval", "30")
                    }
                    Integer.parseInt(value)
                } catch (e: java.lang.Exception) {
                    30
                }

                // 读取弹窗的上次弹窗的缓存时间
                val lastCacheTime = SharedPrefsHelper.getInstance(context, SP_SYSTEM_NOTICE_SWITCH)
                        .getLong(KEY_SP_SYSTEM_NOTICE_SWITCH_CONFIG_CACHE_TIME, 0L)
                // The stored value comes from System.currentTimeMillis, and the result is compared
                // as an absolute value, so a stored time in the future also counts toward the
                // interval.
                val periodPassed = DateUtils2.daysBetween(SimpleDateFormat(), lastCacheTime)
                // A zero timestamp means nothing was recorded yet, so the dialog shows whatever
                // the interval is. Otherwise, with an interval of 30, a result of 31 or -31 shows
                // it and 30 does not, because the test is strictly greater.
                if (lastCacheTime == 0L
                        || abs(periodPassed) > interval) { // 弹窗的时间间隔大于配置中心的时间
                    showSwitchDialog(context)
                } else {
                    callback?.onAborted("弹出的时间间隔小于配置中心的时间")
                }
            }
        } else { // 通知已打开
            callback?.onAborted("已允许")
        }
    }

    /**
     * 显示通知开关弹窗
     */
    private fun showSwitchDialog(context: Context) {
        // Each button sets userClicked before it dismisses, so the dismiss listener below skips
        // its onComplete and the button reports the outcome itself.
        val builder = HMUIDialogHelper.Builder02(context).apply {
            setMessage(context.getString(R.string.app_str_notice_switch_close_tip_title))
            setTitle(context.getString(R.string.app_str_notice_switch_close_tip_content))
            addButton(IDialogContentProvider.DialogConfig().apply {
                title = context.getString(R.string.app_str_notice_switch_close_cancel_text)
                buttonType = 1
                clickListener = View.OnClickListener { v: View ->
                    userClicked = true
                    HMUIDialogHelper.dismiss(v)
                    reportClickEvent("0")
                    callback?.onComplete()
                }
            })
            addButton(IDialogContentProvider.DialogConfig().apply {
                title = context.getString(R.string.app_str_notice_switch_open)
                buttonType = 0
                clickListener = View.OnClickListener { v: View ->
                    userClicked = true
                    reportClickEvent("1")
                    HMUIDialogHelper.dismiss(v)
                    // Starts the notification permission request and does nothing on grant; the
                    // callback moves on at once without waiting for the result.
                    AndPermission
                            .with(context)
                            .notification()
                            .permission()
                            .onGranted {
                            }
                            .start()
                    callback?.onDisappearAndToNextPage()
                }
            })
        }

        val dialog = builder.create()
        // Covers any dismissal not made by a button click, so the callback still receives
        // onComplete.
        dialog.setOnDismissListener { dismissInterface ->
            if (!userClicked) {
                callback?.onComplete()
            }
        }
        dialog.show()
        callback?.onShown()
        // The timestamp is written as soon as the dialog is shown, not when the user answers, so
        // the interval counts from display.
        recordPageViewAndCacheTime(context)
    }

    /**
     * Starts false and is only ever set to true, by either button.
     */
    private var userClicked = false

    private fun recordPageViewAndCacheTime(context: Context) {
        HiUbtManager.getInstance().trackEvent(PageViewEvent("platform", "apphomapage"))
        SharedPrefsHelper.getInstance(context, SP_SYSTEM_NOTICE_SWITCH)
                .putLong2(KEY_SP_SYSTEM_NOTICE_SWITCH_CONFIG_CACHE_TIME, System.currentTimeMillis())
    }

    /**
     * 上报弹窗点击
     * @param state 1开启，0关闭
     */
    private fun reportClickEvent(state: String) {
        // The click event carries state "1" for the open button and "0" for the cancel button.
        HiUbtManager.getInstance()
                .trackEvent(
                        ClickButtonEvent("platform",
                                "apphomapage",
                                "push_popup_clickbutton").apply {
                            putAllBusinessInfo(HashMap<String, String>().apply { put("state", state) })
                        }
                )
    }

    /**
     * Reports the same switch state twice: to UbtUtil as pushswitch 1 or 0, and to HiUbtManager as
     * status open or close.
     */
    private fun reportPushSwitch(isOpen: Boolean) {
        val params = hashMapOf<String, String>()
        /*
        * 上报物理push通道开启状态
        * 1：开启，0：关闭
        * */
        params["pushswitch"] = (if (isOpen) "1" else "0")
        UbtUtil.addPlatformCustomEvent("platform.info.push.appswitch", params)
        HiUbtManager.getInstance().trackEvent(UbtPointEvent("market_push_authority_status", "market").apply {
            putBusinessInfo("status", if (isOpen) "open" else "close")
        })
    }

    companion object {
        /**
         * Same file name and key as in SystemNoticeHelper, so both classes share one last-shown
         * timestamp.
         */
        private const val SP_SYSTEM_NOTICE_SWITCH = "sp_system_notice_switch"
        private const val KEY_SP_SYSTEM_NOTICE_SWITCH_CONFIG_CACHE_TIME = "key_sp_system_notice_switch_config_cache_time"
    }
}
