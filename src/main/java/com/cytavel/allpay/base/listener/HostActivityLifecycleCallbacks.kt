/*
 * Tracks started activities across the app to report foreground and background transitions, and
 * reports when a given host activity resumes, once registered as Application lifecycle callbacks.
 * Subclasses override the three open hooks; with needLogger set, each lifecycle event is also
 * logged through PayLogger.
 */
package com.cytavel.allpay.base.listener

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.cytavel.allpay.utils.PayLogger

abstract class HostActivityLifecycleCallbacks(private val needLogger: Boolean = false, private val hostActivity: Activity? = null) : Application.ActivityLifecycleCallbacks {

    /**
     * 当前启动着的Activity数量
     */
    private var startedActivityCount = 1

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (needLogger) PayLogger.log("onActivityCreated $activity")
    }

    /**
     * The counter starts at 1, so the first start raises it to 2 and does not call
     * onEnterForeground; the hook fires only when a start follows a drop to 0, e.g. 1 to 0 on a
     * stop, then 0 to 1 on the next start.
     */
    override fun onActivityStarted(activity: Activity) {
        if (needLogger) PayLogger.log("onActivityStarted $activity")
        startedActivityCount++
        if (startedActivityCount == 1) {
            onEnterForeground(activity::class.java.name)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        if (needLogger) PayLogger.log("onActivityResumed $activity")
        // With no host activity given, onHostResumedAgain is never called.
        hostActivity?.let {
            if (hostActivity == activity) {
                onHostResumedAgain()
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        if (needLogger) PayLogger.log("onActivityPaused $activity")
    }

    override fun onActivityStopped(activity: Activity) {
        if (needLogger) PayLogger.log("onActivityStopped $activity")
        startedActivityCount--
        if (startedActivityCount == 0) {
            onEnterBackground()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (needLogger) PayLogger.log("onActivityDestroyed $activity")
    }

    open fun onEnterForeground(className:String) {
        if (needLogger) PayLogger.log("onEnterFFFForeground--------")
    }

    open fun onEnterBackground() {
        if (needLogger) PayLogger.log("onEnterBBBBackground---------")
    }

    open fun onHostResumedAgain() {
        if (needLogger) PayLogger.log("onHostActivityResumeAgain----------")
    }
}
