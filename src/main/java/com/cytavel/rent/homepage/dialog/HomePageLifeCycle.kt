/*
 * Observes the activity lifecycle through annotated callbacks. It records the state as 1 for
 * resumed, 2 for paused and 3 for stopped, starting from 0 before any event. Every stop reports a
 * page hide to the listener, while a manual hide is reported only in the resumed state.
 */
package com.cytavel.rent.homepage.dialog

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.routerprotocol.service.homepage.homedialog.PageVisibilityListener

/**
 * 首页弹窗生命周期管理器，监听Activity生命周期变化，在页面可见性变化时通知弹窗处理器。
 */
class HomePageLifeCycle(
    private val activity: AppCompatActivity?,
    private val callback: PageVisibilityListener?
) : LifecycleObserver {

    private var lifecycleState = 0
    private var previousState = 0
    private var readyToShow = false
    private var pausedWhileReady = false

    init {
        // With a null activity no events arrive, so the state stays 0 and hideIfResumed never
        // reports.
        activity?.lifecycle?.addObserver(this)
    }

    fun markReady() { readyToShow = true }

    fun hideIfResumed() {
        if (1 == lifecycleState) {
            callback?.onPageHide()
        }
    }

    fun unregister() {
        activity?.lifecycle?.removeObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        previousState = lifecycleState
        lifecycleState = 2
        if (readyToShow) {
            pausedWhileReady = true
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        previousState = lifecycleState
        lifecycleState = 1
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        previousState = lifecycleState
        lifecycleState = 3
        callback?.onPageHide()
    }

    companion object
}
