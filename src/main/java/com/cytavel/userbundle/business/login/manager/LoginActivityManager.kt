package com.cytavel.userbundle.business.login.manager

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * The screens of one sign-in flow (login, code, bind-mobile, ...), so that the flow closes them
 * all once it ends.
 */
object LoginActivityManager {
    private val activities = mutableListOf<WeakReference<Activity>>()

    @JvmStatic
    fun getInstance(): LoginActivityManager = this

    @Synchronized
    fun addActivity(activity: Activity) {
        activities.removeAll { it.get() == null || it.get() === activity }
        activities.add(WeakReference(activity))
    }

    /** Forgets the flow's screens of this class (they stay open). */
    @Synchronized
    fun removeActivity(activityClass: Class<out Activity>) {
        activities.removeAll { it.get() == null || it.get()!!.javaClass == activityClass }
    }

    /** Finishes every screen of the flow that is still open and forgets them. */
    @Synchronized
    fun finishAll() {
        activities.mapNotNull { it.get() }.filter { !it.isFinishing }.forEach { it.finish() }
        activities.clear()
    }

    @Synchronized
    fun clear() {
        activities.clear()
    }
}
