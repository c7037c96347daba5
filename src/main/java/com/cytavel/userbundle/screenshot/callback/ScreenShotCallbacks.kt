/*
 * Watches for screenshots while an activity is in the foreground and, after one is taken, shows a
 * floating help-and-advice popup for about four seconds that opens HelpAndAdviseActivity when
 * tapped. One instance receives lifecycle events for activities and keeps the latest created or
 * resumed activity in activity, which every later step reads. Resume starts the monitor only once
 * the privacy flag is true and the account service reports a login, and pause cancels pending
 * runnables and stops monitoring. A screenshot flows from the monitor listener into
 * VisibilityRunnable, then onto the decor view to show the popup, and PopupDismissRunnable later
 * hides it.
 */
package com.cytavel.userbundle.screenshot.callback

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.blankj.utilcode.util.ActivityUtils
import com.cytavel.bundlelibrary.constants.TabConstants
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.component.logger.Logger
import com.cytavel.configcenterclient.abtest.Tweak
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.UbtPointEvent
import com.cytavel.middleware.tablibrary.RegisterTabActivity
import com.cytavel.platform.service.account.AccountService
import com.cytavel.publicbundle.sp.SharedPrefsHelper
import com.cytavel.rentcar.R
import com.cytavel.router.ServiceRouter
import com.cytavel.userbundle.login.ScreenshotConfig
import com.cytavel.userbundle.screenshot.HelpAndAdviseActivity
import com.cytavel.userbundle.screenshot.monitor.ScreenshotMonitor
import com.cytavel.userbundle.screenshot.monitor.ScreenshotWatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.reflect.full.memberFunctions

class ScreenShotCallbacks : Application.ActivityLifecycleCallbacks {

    /**
     * Replaced on every create and resume, so it always points at the activity most recently
     * created or resumed.
     */
    private lateinit var activity: Activity

    private var tag = "ScreenShotCallbacks"

    private var visibilityRunnable: VisibilityRunnable? = null
    private var popupDismissRunnable: PopupDismissRunnable? = null

    /**
     * The null checks keep the first instances, so the monitor and watcher are built from the
     * first activity that reaches setupScreenshot and are reused for later ones.
     */
    private var screenshotMonitor: ScreenshotMonitor? = null
    private var screenshotWatcher: ScreenshotWatcher? = null
    private var loginService: AccountService? = null

    private var screenshotTweak: Tweak<Boolean>? = null

    /**
     * Holds the image path of the last screenshot, which is passed to HelpAndAdviseActivity when
     * the help view is tapped.
     */
    private var pageName: String? = null
    //帮助和反馈悬浮窗类
    private var popupWindow: PopupWindow? = null
    private var popupView: View? = null
    /**
     * Reset to 0 whenever any activity starts.
     */
    private var tabType: Int = 0

    /**
     * Keeps monitoring in step with the account: logout stops the monitor, and a successful login
     * runs the same start check as resume.
     */
    private val loginObserver = object : AccountService.LoginObserver {
        override fun onLogout() {
            stopScreenshotMonitor()
        }

        override fun onLoginSuccess() {
            showScreenshotIfLoggedIn()
        }

        override fun onLoginCancel() {

        }

        override fun onLoginFailure() {
        }
    }
    private val scope = JobCoroutineScope()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        this.activity = activity
        Logger.i("$tag ActivityCreated ${activity.localClassName}")

        // The job belongs to scope, which onActivityDestroyed cancels.
        scope.launch(Dispatchers.Default) {
            screenshotTweak = ScreenshotConfig.getScreenshotEnableTweak()
        }

        setupScreenshot()

    }

    private fun setupScreenshot() {
        if (loginService == null) {
            loginService = ServiceRouter.getService(AccountService::class.java)
        }
        // Registered on every create and unregistered on every pause, so an activity that is
        // resumed without being created again has no login observer.
        loginService?.registerObserver(loginObserver)

        if (screenshotMonitor == null) {
            screenshotMonitor = ScreenshotMonitor.create(activity)
        }

        if (screenshotWatcher == null) {
            screenshotWatcher = ScreenshotWatcher.create(activity)
        }

        // The listener reads activity when a screenshot arrives, so the screenshot is handled for
        // whichever activity was last created or resumed.
        screenshotMonitor?.setListener(object : ScreenshotMonitor.ScreenshotListener {
            override fun onScreenshot(imagePath: String) {

                try {
                    val onScreenShotCallBackMethodName = "onScreenShotCallBack"

                    // Kotlin reflection picks the first member function of the activity's runtime
                    // class with this name; if none exists, first throws, the catch swallows it,
                    // and the popup is still shown.
                    val onScreenShotCallBackMethod =
                        activity::class.memberFunctions.first { it.name == onScreenShotCallBackMethodName }

                    onScreenShotCallBackMethod.call(activity, imagePath)
                } catch (throwable: Throwable) {
                    (throwable as java.lang.Throwable).printStackTrace()
                }
                pageName = imagePath
                if (visibilityRunnable == null) {
                    visibilityRunnable = VisibilityRunnable()
                }
                // Built before the runnable is posted, since VisibilityRunnable only shows an
                // existing window.
                createHelpPopup()
                visibilityRunnable?.let {
                    // Posting instead of running inline defers the popup until after the listener
                    // returns and lets onActivityPaused cancel it.
                    screenshotMonitor?.handler?.postDelayed(it, 1L)
                }

            }
        })
    }

    override fun onActivityDestroyed(activity: Activity) {
        Logger.i("$tag ActivityDestroyed ${activity.localClassName}")
        // Dropping the window and view makes createHelpPopup inflate them again from the next
        // activity instead of reusing ones built for a destroyed activity.
        popupWindow?.dismiss()
        popupWindow = null
        popupView = null
        scope.cancelJob()
    }

    override fun onActivityPaused(activity: Activity) {
        Logger.i("$tag ActivityPaused ${activity.localClassName}")
        // Removing pending runnables keeps a screenshot taken just before pause from showing or
        // dismissing the popup afterwards.
        visibilityRunnable?.let {
            screenshotMonitor?.handler?.removeCallbacks(it)
            visibilityRunnable = null
        }
        popupDismissRunnable?.let {
            screenshotMonitor?.handler?.removeCallbacks(it)
            popupDismissRunnable = null
        }
        loginService?.unregisterObserver(loginObserver)

        stopScreenshotMonitor()
        screenshotWatcher?.stop()
    }

    override fun onActivityStarted(activity: Activity) {
        tabType = 0
    }

    override fun onActivityResumed(activity: Activity) {
        this.activity = activity
        Logger.i("$tag ActivityResumed  ${activity.localClassName}")
        // Nothing is started until the privacy flag is stored as true.
        if (!isPrivacyAgreed()) return
        showScreenshotIfLoggedIn()
        screenshotWatcher?.start()
    }

    private fun onHelpClicked(view: View) {
        popupWindow?.dismiss()
        val act = this.activity
        // Only a RegisterTabActivity on its default tab replaces tabType with the value saved
        // under last_tab_type; otherwise the 0 from onActivityStarted is sent.
        if (act is RegisterTabActivity) {
            val defaultTabType = act.currentTabType()
            if (defaultTabType == TabConstants.defaultTabId) {
                tabType = SharedPrefsHelper.getInstance(
                    activity,
                    "sp_tab_config"
                ).getIntOrZero("last_tab_type")
            }
        }
        UbtUtil.addPlatformClickBtn("APP_求助建议小窗", "APP_求助建议")
        HelpAndAdviseActivity.start(activity, tabType, pageName)

        // The popup is already closed here, so the pending auto-dismiss is cancelled and dropped.
        popupDismissRunnable?.let {
            screenshotMonitor?.handler?.removeCallbacks(it)
        }
        popupDismissRunnable = null
    }

    /**
     * 创建帮助或建议悬浮
     */
    private fun createHelpPopup() {
        //popupview添加点击事件，监听求助建议的点击
        if (popupView == null) {
            popupView = LayoutInflater.from(activity)
                .inflate(com.cytavel.hellobikeatlas.R.layout.user_view_pop_help_or_advise, null)
        }
        // The click listener is reattached on every call, including when the view is reused.
        popupView?.findViewById<View>(R.id.helpView)?.setOnClickListener { view ->
            onHelpClicked(view)
        }

        //popupwindow初始化
        if (popupWindow == null) {
            // A focusable window that wraps its content, with a transparent background and a slide
            // style from resources.
            popupWindow = PopupWindow(
                popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true
            )
            popupWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            popupWindow?.animationStyle = R.style.user_popup_window_help_or_advise
        }
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    private inner class PopupDismissRunnable : Runnable {
        override fun run() {
            if (popupWindow?.isShowing == true) {
                popupWindow?.dismiss()
            }
        }
    }

    private inner class VisibilityRunnable : Runnable {
        override fun run() {
            // Showing is posted to the decor view, while the page-view event and the 4000 ms
            // auto-dismiss are scheduled even if the popup is later skipped for lack of focus.
            val decorView = activity.window.decorView
            decorView.post { showPopupIfFocused() }
            UbtUtil.addPlatformPageView("APP_求助建议小窗")
            if (popupDismissRunnable == null) {
                popupDismissRunnable = PopupDismissRunnable()
            }
            popupDismissRunnable?.let {
                screenshotMonitor?.handler?.postDelayed(it, 4000L)
            }
        }

        /**
         * Display floating window when page has focus
         */
        private fun showPopupIfFocused() {
            Logger.i("$tag VisibilityRunnable run ${activity.localClassName},focus ${activity.hasWindowFocus()}")
            // Without window focus the popup is not shown, and the event is not reported.
            if (activity.hasWindowFocus()) {
                try {
                    reportScreenshotEvent()
                    popupWindow?.showAtLocation(
                        activity.window.decorView,
                        Gravity.END or Gravity.CENTER_VERTICAL,
                        0,
                        0
                    )
                } catch (e: Exception) {
                    Logger.e("ScreenShotCallbacks popupWidow Show error:${e.message}")
                }
            }
        }
    }

    /**
     * 判断用户是否同意隐私政策
     *
     * @return 是/否
     */
    private fun isPrivacyAgreed(): Boolean {
        // Returns true only when the flag is stored as true; a missing key counts as not agreed.
        val sharedPreferences = activity.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE)
        return sharedPreferences?.getBoolean("sp_is_user_agree_privacy", false) == true
    }


    /**
     * 上报悬浮气泡出现事件
     */
    private fun reportScreenshotEvent() {
        // Uses the top activity from ActivityUtils rather than the stored activity, and falls back
        // to the literal text null when there is none.
        var pageId = ActivityUtils.getTopActivity()?.localClassName
        if (pageId == null) pageId = "null"
        val event = UbtPointEvent("voc_screenshot_pageid","platform")
        event.putBusinessInfo("page_id",pageId)
        HiUbtManager.getInstance().trackEvent(event)
    }

    private fun showScreenshotIfLoggedIn() {
        // Monitoring never starts on HelpAndAdviseActivity itself, and a missing service or a
        // non-true isLogin counts as logged out.
        if (activity !is HelpAndAdviseActivity) {
            val isLogin = loginService?.isLogin()
            if (isLogin == true) {
                screenshotMonitor?.start()
            }
        }
    }

    private fun stopScreenshotMonitor() {
        screenshotMonitor?.stop()
    }

}
