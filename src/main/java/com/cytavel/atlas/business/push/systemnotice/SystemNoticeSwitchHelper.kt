/*
 * Shows the enable-notifications dialog from a global helper, gated by the configured interval and
 * by a push-enabled flag. showSystemNoticeWithCoroutine checks the switch and the last-shown time.
 * It then runs the dialog task at once or queues it until showSystemNotice sets the flag and
 * drains the queue. The dialog is handed to DialogManagerFacade, whose onShown records the time
 * and shows it, while its interrupt and reject callbacks dismiss it. The flag and the queue live
 * in the companion object, so all callers share them.
 */
package com.cytavel.atlas.business.push.systemnotice

import android.app.Activity
import android.content.Context
import android.view.View
import com.cytavel.atlas.utils.NotificationUtils
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import com.cytavel.bundlelibrary.dialog.priority.DialogManagerFacade
import com.cytavel.bundlelibrary.dialog.priority.DialogTask
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.UbtPointEvent
import com.cytavel.publicbundle.sp.SharedPrefsHelper
import com.cytavel.rentcar.R
import com.cytavel.routerprotocol.service.homepage.homedialog.ComposeDialogConfig
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.userbundle.login.DateUtils2
import com.yanzhenjie.permission.AndPermission
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.concurrent.ConcurrentLinkedDeque
import kotlin.math.abs

class SystemNoticeHelper {

    companion object {

        private const val SP_SYSTEM_NOTICE_SWITCH = "sp_system_notice_switch"
        private const val KEY_SP_SYSTEM_NOTICE_SWITCH_CONFIG_CACHE_TIME = "key_sp_system_notice_switch_config_cache_time"

        /**
         * Starts false; once showSystemNotice sets it to true, later due dialogs skip the queue
         * and run immediately. Nothing here sets it back to false.
         */
        private var pushEnabled = false

        @JvmStatic
        fun showSystemNotice(context: Context) {
            // When ComposeDialogConfig.canShow returns true, this returns without setting the flag
            // or draining the queue, so queued tasks wait for a later call.
            if (ComposeDialogConfig.canShow(context)) return
            setPushEnabled(true)
            // Queued tasks run in insertion order; if poll returns null because another thread
            // emptied the deque first, the ?. operator skips it.
            while (requestQueue.size > 0) {
                requestQueue.poll()?.run()
            }
        }

        @JvmStatic
        fun showSystemNoticeWithCoroutine(context: Context, coroutine: JobCoroutineScope) {
            // Same early exit as showSystemNotice; nothing is reported or queued in that case.
            if (ComposeDialogConfig.canShow(context)) return
            val isOpen = NotificationUtils.isNotificationEnabled(context)
            // Reported before the interval check, so the switch state is tracked even when no
            // dialog follows.
            reportPushSwitch(isOpen)
            if (!isOpen) {
                coroutine.launch {
                    // Falls back to 30 when the config read or the parse throws.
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
                    // The stored value is in milliseconds from System.currentTimeMillis and is
                    // compared as an absolute value against the interval.
                    val periodPassed = DateUtils2.daysBetween(SimpleDateFormat(), lastCacheTime)
                    // A zero timestamp always passes. With an interval of 30, a result of 31
                    // passes and 30 does not. When the test fails, nothing happens and no caller
                    // is told.
                    if (lastCacheTime == 0L
                            || abs(periodPassed) > interval) { // 弹窗的时间间隔大于配置中心的时间
                        // Wrapped in a Runnable so the dialog can be deferred until
                        // showSystemNotice runs.
                        val task = Runnable {
                            showSwitchDialog(context)
                        }
                        // When the flag is already set, the task runs right away inside the
                        // coroutine launched above.
                        if (isPushEnabled()) {
                            task.run()
                        } else {
                            requestQueue.add(task)
                        }
                    }
                }
            }
        }

        fun setPushEnabled(enabled: Boolean) {
            this.pushEnabled = enabled
        }

        fun isPushEnabled(): Boolean {
            return pushEnabled
        }

        /**
         * Concurrent deque of pending dialog tasks; it is filled only while pushEnabled is false
         * and emptied by showSystemNotice.
         */
        private val requestQueue = ConcurrentLinkedDeque<Runnable>()

        /**
         * 显示通知开关弹窗
         */
        private fun showSwitchDialog(context: Context) {
            // The buttons only dismiss and report; the dismiss listener set below is what tells
            // DialogManagerFacade the task ended.
            val builder = HMUIDialogHelper.Builder02(context).apply {
                setMessage(context.getString(R.string.app_str_notice_switch_close_tip_title))
                setTitle(context.getString(R.string.app_str_notice_switch_close_tip_content))
                addButton(IDialogContentProvider.DialogConfig().apply {
                    title = context.getString(R.string.app_str_notice_switch_close_cancel_text)
                    buttonType = 1
                    clickListener = View.OnClickListener { v: View ->
                        HMUIDialogHelper.dismiss(v)
                        reportClickEvent("0")
                    }
                })
                addButton(IDialogContentProvider.DialogConfig().apply {
                    title = context.getString(R.string.app_str_notice_switch_open)
                    buttonType = 0
                    clickListener = View.OnClickListener { v: View ->
                        reportClickEvent("1")
                        HMUIDialogHelper.dismiss(v)
                        // Starts the notification permission request; nothing is done on grant.
                        AndPermission
                                .with(context)
                                .notification()
                                .permission()
                                .onGranted {
                                }
                                .start()
                    }
                })
            }
            val dialog = builder.create()
            // Callbacks driven by DialogManagerFacade; each one first skips its work if the
            // Activity is finishing or destroyed.
            val dialogTask = object : DialogTask {
                // Dismissing here triggers the dismiss listener, which in turn reports the task to
                // DialogManagerFacade.
                override fun onInterrupted() {
                    if (isContextFinished(context)) return
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                }

                override fun onRejected() {
                    if (isContextFinished(context)) return
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                }

                // The timestamp is written only when the facade lets the dialog show, so a
                // rejected task does not restart the interval.
                override fun onShown() {
                    if (isContextFinished(context)) return
                    HiUbtManager.getInstance().trackEvent(
                        PageViewEvent(
                            "platform",
                            "apphomapage"
                        )
                    )
                    SharedPrefsHelper.getInstance(context, SP_SYSTEM_NOTICE_SWITCH)
                        .putLong2(
                            KEY_SP_SYSTEM_NOTICE_SWITCH_CONFIG_CACHE_TIME,
                            System.currentTimeMillis()
                        )
                    dialog.show()
                }
            }

            // Checked again because a queued task can run well after it was created, once the
            // Activity may be finishing.
            if (isContextFinished(context)) return

            // Submits the task with the value 350; whether and when onShown runs is left to
            // DialogManagerFacade.
            DialogManagerFacade.show(context, 350, dialogTask)
            // Any dismissal, whether by a button, onInterrupted or onRejected, removes the task
            // from the facade.
            dialog.setOnDismissListener {
                DialogManagerFacade.dismiss(dialogTask)
            }
        }

        /**
         * 上报弹窗点击
         * @param state 1开启，0关闭
         */
        private fun reportClickEvent(state: String) {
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
         * Reports the same switch state twice: to UbtUtil as pushswitch 1 or 0, and to
         * HiUbtManager as status open or close.
         */
        private fun reportPushSwitch(isOpen: Boolean) {
            val params = hashMapOf<String, String>()
            /*
            * 上报物理push通道开启状态
            * 1：开启，0：关闭
            * */
            params["pushswitch"] = (if (isOpen) "1" else "0")
            UbtUtil.addPlatformCustomEvent("platform.info.push.appswitch", params)
            HiUbtManager.getInstance().trackEvent(
                    UbtPointEvent(
                            "market_push_authority_status",
                            "market"
                    ).apply {
                        putBusinessInfo("status", if (isOpen) "open" else "close")
                    })
        }

        /**
         * Only an Activity can count as finished; any other Context, or null, returns false, so
         * the checks let it through.
         */
        private fun isContextFinished(context: Context?): Boolean {
            return (context is Activity) && (context.isDestroyed || context.isFinishing)
        }
    }

}
