/*
 * Reports a UbtPointEvent in the platform category through the shared HiUbtManager instance each
 * time the observed lifecycle reaches ON_PAUSE and each time it reaches ON_RESUME.
 */
package com.cytavel.atlas.application.task.asyn

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.UbtPointEvent

/**
 * 用于app监听切到后台和切到前台状态的埋点
 */
class AppBackOrFrontTracker : LifecycleObserver {
    /**
     * Fires on every pause, so each trip to the background and back produces one pair of events.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        val pointEvent = UbtPointEvent("triggerExpose_App_tobackground", "platform")
        HiUbtManager.getInstance().trackEvent(pointEvent)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        val pointEvent = UbtPointEvent("triggerExpose_App_toforeground", "platform")
        HiUbtManager.getInstance().trackEvent(pointEvent)
    }
}
