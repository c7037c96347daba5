/*
 * Writes the class name of each activity into the AppState singleton as it resumes, so topActivity
 * names the most recently resumed activity; every other callback does nothing.
 */
package com.cytavel.versionupdate.view.activity.state

import android.app.Activity
import android.app.Application
import android.os.Bundle

internal class AppLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityDestroyed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        // The fully qualified class name is stored, not the Activity instance.
        AppState.getInstance().topActivity = activity.javaClass.name
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}
}
