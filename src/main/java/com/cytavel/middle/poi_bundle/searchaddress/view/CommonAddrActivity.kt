/*
 * Hosts a Flutter page and registers itself with the Application for activity lifecycle callbacks,
 * all of whose handlers are empty. On pause, when poiActivity is non-null, it posts the String
 * "restart" to the default EventBus, and PoiAddrActivity.restart handles that on the main thread.
 */
package com.cytavel.middle.poi_bundle.searchaddress.view

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.cytavel.middle.ph_car_middle_bundle.flutter.PuHuiFlutterActivity
import com.cytavel.publicbundle.log.LogUtils

import org.greenrobot.eventbus.EventBus

class CommonAddrActivity : PuHuiFlutterActivity(), Application.ActivityLifecycleCallbacks {

    private var poiActivity: PoiAddrActivity? = null

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registering before super.onCreate and unregistering after super.onDestroy keeps the
        // callbacks attached for this activity's whole lifecycle.
        getApplication().registerActivityLifecycleCallbacks(this)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        getApplication().unregisterActivityLifecycleCallbacks(this)
    }

    override fun onPause() {
        super.onPause()
        LogUtils.logError("onPause   1---------> $poiActivity")
        // Every String subscriber on the default bus receives this post, so the literal must match
        // the value PoiAddrActivity checks.
        if (poiActivity != null) {
            EventBus.getDefault().post("restart")
            LogUtils.logError("onPause   2---------> ")
        }
    }
}
