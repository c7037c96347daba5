/*
 * Tracks open search-map and Flutter activities so that their transition animations depend on how
 * many are stacked. Created activities are added to the list and destroyed ones are removed. The
 * count then chooses the animations: the first activity opens with translate_top and later ones
 * with alpha_in. On pause, the exit is translate_bottom when only one tracked activity remains,
 * and alpha_out otherwise.
 */
package com.cytavel.middle.poi_bundle.searchaddress.presenter

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.cytavel.hellobikeatlas.R
import com.cytavel.middle.ph_car_middle_bundle.flutter.PuHuiFlutterActivity
import com.cytavel.middle.poi_bundle.searchaddress.view.SearchAddrMapActivity

class SearchActivityLifecycleCallbacks(private var rootActivity: Activity?):Application.ActivityLifecycleCallbacks{
    /**
     * Holds only SearchAddrMapActivity and PuHuiFlutterActivity instances, in the order they were
     * created.
     */
    private var openedActivities = mutableListOf<Activity>()

    override fun onActivityPaused(activity: Activity) {
        if(activity is SearchAddrMapActivity || activity is PuHuiFlutterActivity){
            // With more than one tracked activity the exit fades with alpha_out. With one left it
            // uses translate_bottom.
            activity.overridePendingTransition(R.anim.alpha_in,if(openedActivities.size > 1) R.anim.alpha_out else R.anim.translate_bottom)
        }
    }

    override fun onActivityResumed(activity: Activity) {

    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        if(activity is SearchAddrMapActivity || activity is PuHuiFlutterActivity){
            openedActivities.remove(activity)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if(activity is SearchAddrMapActivity || activity is PuHuiFlutterActivity){
            // The activity is added before the check below, so the size includes it. The first one
            // sees 1 and gets translate_top, and any later one gets alpha_in.
            openedActivities.add(activity)
        }

        if(activity is SearchAddrMapActivity || activity is PuHuiFlutterActivity){
            activity.overridePendingTransition(if(openedActivities.size > 1) R.anim.alpha_in else R.anim.translate_top, R.anim.alpha_out)
        }
    }
}
