package com.cytavel.publicbundle.observer

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.cytavel.publicbundle.observer.model.AppState

/**
 * Keeps AppState's top activity: the class name of the activity last resumed, until it is
 * destroyed.
 */
class AppActivityLifecycleObserver : Application.ActivityLifecycleCallbacks {
    override fun onActivityResumed(activity: Activity) {
        AppState.getInstance().topActivity = activity.javaClass.name
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (AppState.getInstance().topActivity == activity.javaClass.name) {
            AppState.getInstance().topActivity = null
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
