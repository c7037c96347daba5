package com.cytavel.userbundle.business.autonym

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * The screens of one real-name flow (status, autonym form, result), so that the flow closes them
 * all once it ends.
 */
object AutonymActivityManager {
    private val activities = mutableListOf<WeakReference<Activity>>()

    @JvmStatic
    fun getInstance(): AutonymActivityManager = this

    @Synchronized
    fun addActivity(activity: Activity) {
        activities.removeAll { it.get() == null || it.get() === activity }
        activities.add(WeakReference(activity))
    }

    /** The flow's screens register under either name. */
    fun register(activity: Activity) = addActivity(activity)

    /** Forgets the flow's screens whose class has this simple name (they stay open). */
    @Synchronized
    fun removeActivity(simpleName: String) {
        activities.removeAll { it.get() == null || it.get()!!.javaClass.simpleName == simpleName }
    }

    /** Finishes every screen of the flow that is still open and forgets them. */
    @Synchronized
    fun finishAll() {
        activities.mapNotNull { it.get() }.filter { !it.isFinishing }.forEach { it.finish() }
        activities.clear()
    }

    fun clearAll() = finishAll()
}
