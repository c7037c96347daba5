/*
 * Keeps a list of the live SearchAddrMapActivity and PuHuiFlutterActivity pages and uses its size
 * to pick their animations. Creating a page adds it, destroying it removes it, and pausing sets
 * the exit animation. The first page slides in from the top and leaves toward the bottom, while
 * pages stacked above it fade.
 */
package com.cytavel.middle.poi_bundle.search.presenter

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.cytavel.hellobikeatlas.R
import com.cytavel.middle.ph_car_middle_bundle.flutter.PuHuiFlutterActivity
import com.cytavel.middle.poi_bundle.search.view.SearchAddrMapActivity

class PoiActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    /**
     * Holds only the two tracked page types, in creation order; its size is the stack depth behind
     * every animation choice.
     */
    private val activities = mutableListOf<Activity>()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // The page is added before the check below so that it counts itself: the first page gives
        // size 1, so translate_top is used.
        if (activity is SearchAddrMapActivity || activity is PuHuiFlutterActivity) {
            activities.add(activity)
        }
        if (activity is SearchAddrMapActivity || activity is PuHuiFlutterActivity) {
            // The first page of the stack slides in from the top, later ones fade in
            activity.overridePendingTransition(
                if (activities.size > 1) R.anim.alpha_in else R.anim.translate_top,
                R.anim.alpha_out
            )
        }
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    /**
     * Example: with two tracked pages, size 2 picks alpha_out; with only the first page left, size
     * 1 picks translate_bottom.
     */
    override fun onActivityPaused(activity: Activity) {
        if (activity is SearchAddrMapActivity || activity is PuHuiFlutterActivity) {
            activity.overridePendingTransition(
                R.anim.alpha_in,
                if (activities.size > 1) R.anim.alpha_out else R.anim.translate_bottom
            )
        }
    }

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    /**
     * Removing the page here keeps the size in step for the next page that is created or paused.
     */
    override fun onActivityDestroyed(activity: Activity) {
        if (activity is SearchAddrMapActivity || activity is PuHuiFlutterActivity) {
            activities.remove(activity)
        }
    }
}
