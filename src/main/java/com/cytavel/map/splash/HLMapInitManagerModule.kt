package com.cytavel.map.splash

import android.content.Context
import com.amap.api.maps.MapsInitializer
import com.cytavel.actionqueue.action.AsyncConfigurationAction
import com.cytavel.map.location.amap.utils.LocationManagerUtil

/**
 * The map's deferred startup action, registered by the generated init under the key
 * "com.cytavel.map.splash.HLMapInitManager": once the home page is up, AMap's SDKs get the user's
 * privacy agreement (as the location start passes it on) and the map SDK the application context,
 * before any map view is made.
 */
class HLMapInitManagerModule : AsyncConfigurationAction {

    override fun asyncUpdateConfiguration(aggregateContext: Context) {
        LocationManagerUtil.updatePrivacyStatus(aggregateContext)
        MapsInitializer.initialize(aggregateContext)
    }
}
