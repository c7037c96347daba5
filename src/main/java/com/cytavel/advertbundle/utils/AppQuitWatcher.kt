/*
 * Treats destruction of a given main Activity class as the app quitting. Constructing the watcher
 * registers it for lifecycle callbacks of every Activity. When an Activity of exactly that class
 * is destroyed, it calls onAppQuit and unregisters itself, so the callback fires at most once per
 * watcher.
 */
package com.cytavel.advertbundle.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * 管理APP是否退出
 * @param application Application
 * @param mainActivityClass MainActivity Class
 * @param appQuitListener APP退出回调
 */
class AppQuitWatcher(
    application: Application,
    mainActivityClass: Class<out Activity>,
    appQuitListener: InitCallback
) : Application.ActivityLifecycleCallbacks {
    private var mainActivityClass: Class<out Activity>
    private val appQuitListener: InitCallback

    init {
        this.mainActivityClass = mainActivityClass
        this.appQuitListener = appQuitListener
        //注册声明周期监听
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {
        // This is an exact class match, so a subclass of the main Activity does not trigger the
        // callback.
        if (activity.javaClass == mainActivityClass) {
            //通知APP退出
            appQuitListener.onAppQuit()
            //反注册声明周期监听
            activity.application.unregisterActivityLifecycleCallbacks(this)
        }
    }
}
