package com.cytavel.map.navigator.ride

import java.lang.ref.WeakReference

/**
 * The ride/walk navigation session: the screen now showing it (attached from its creation to its
 * destruction) and the callback of whoever opened it, told when the navigation starts, fails,
 * arrives and when the screen closes. The screen reads its walk mode and end notice from its
 * intent under [walkModeKey] and [endNoticeKey].
 */
object NaviSessionHolder {

    interface NaviCallback {
        fun onStartNavi()

        fun onFailure()

        fun onArrive()

        fun onFinish()
    }

    private var screen: WeakReference<RideRouteCalculateActivity>? = null

    private var callback: NaviCallback? = null

    @JvmStatic
    fun walkModeKey(): String = "walk_mode"

    @JvmStatic
    fun endNoticeKey(): String = "end_notice"

    /** The opener's callback for the next session (kept until its screen is destroyed). */
    @JvmStatic
    fun setCallback(callback: NaviCallback?) {
        this.callback = callback
    }

    /** The opener's callback while a navigation screen is attached, else none. */
    @JvmStatic
    fun currentCallback(): NaviCallback? = if (screen?.get() != null) callback else null

    fun attach(activity: RideRouteCalculateActivity) {
        screen = WeakReference(activity)
    }

    /** The screen is gone: the session and its callback end with it. */
    fun detach() {
        screen = null
        callback = null
    }
}
