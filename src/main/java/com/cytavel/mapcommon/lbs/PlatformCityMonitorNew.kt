/*
 * Tracks the user's latest local city for an activity or fragment. A local broadcast receiver is
 * registered at the owner's ON_CREATE and removed at ON_DESTROY. It forwards every LocalCityInfo
 * it receives, without any gating, into a LiveData exposed by getCityLiveDataValue. Callers can
 * also query the current city through the router-provided service, check it against
 * BundleManager's current city code, or get its coordinates, which are null when no city is known.
 */
package com.cytavel.mapcommon.lbs

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.cytavel.android.component.logger.core.ComponentLogger
import com.cytavel.mapbundle.BundleManager
import com.cytavel.router.ServiceRouter as Router
import com.cytavel.user.service.services.localcity.LocalCityProvider as LocalCityService
import com.cytavel.user.service.services.localcity.model.LocalCityInfo
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng

/**
 * @Description: 最新城市-监听器
 */

class PlatformCityMonitorNew : LifecycleObserver {

    private lateinit var context: Context
    private lateinit var lifecycleOwner: LifecycleOwner
    /**
     * Filled only through postValue from the receiver, so updates reach observers on the main
     * thread, and rapid successive posts collapse to the last one.
     */
    private val cityLiveData = MutableLiveData<LocalCityInfo>()
    private lateinit var localCityReceiver: BroadcastReceiver

    constructor(activity: AppCompatActivity) {
        this.localCityReceiver = object : BroadcastReceiver() {
            override fun onReceive(ctx: Context?, intent: Intent?) {
                // Only an extra that casts to LocalCityInfo is posted; a null intent or a missing
                // or mistyped extra is ignored.
                val localCityInfo = intent?.getSerializableExtra("localCity") as? LocalCityInfo
                localCityInfo?.let {
                    cityLiveData.postValue(it)
                }
            }
        }
        this.context = activity
        this.lifecycleOwner = activity
        this.lifecycleOwner.lifecycle.addObserver(this)
    }

    constructor(fragment: Fragment) {
        this.localCityReceiver = object : BroadcastReceiver() {
            override fun onReceive(ctx: Context?, intent: Intent?) {
                val localCityInfo = intent?.getSerializableExtra("localCity") as? LocalCityInfo
                localCityInfo?.let {
                    cityLiveData.postValue(it)
                }
            }
        }
        this.context = fragment.requireContext()
        this.lifecycleOwner = fragment.viewLifecycleOwner
        // Requires the fragment's view to exist, since viewLifecycleOwner throws otherwise.
        // Registration therefore follows the view, and a recreated view needs a new monitor.
        this.lifecycleOwner.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        registerReceiver3()
    }


    @OnLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        unregisterReceiver3()
    }

    private fun registerReceiver3() {
        // An exception here is only logged, so the monitor keeps working, but without broadcast
        // updates.
        try {
            LocalBroadcastManager
                .getInstance(context)
                .registerReceiver(
                    localCityReceiver,
                    IntentFilter("com.cytavel.userbundle.local_city")
                )
        } catch (e: Exception) {
            ComponentLogger.e(e.message)
        }
    }

    private fun unregisterReceiver3() {
        try {
            LocalBroadcastManager
                .getInstance(context)
                .unregisterReceiver(localCityReceiver)
        } catch (e: Exception) {
            ComponentLogger.e(e.message)
        }
    }


    fun getCityLiveDataValue(): MutableLiveData<LocalCityInfo> {
        return cityLiveData
    }


    /**
     * Compares codes with ==, so two null codes count as a match; a null info is always false.
     */
    fun isCurrentCity(localCityInfo: LocalCityInfo?): Boolean {
        if (localCityInfo == null) {
            return false
        }
        val bizCityCode = BundleManager.getInstance().getCurrentCityCode()
        return localCityInfo.cityCode == bizCityCode
    }

    fun getLocalCityInfo(): LocalCityInfo? {
        return Router.getService(LocalCityService::class.java)?.getLocalCityInfo(context)
    }

    fun getLatLng(): VehicleLatLng? {
        // Returns null rather than a zero point when there is no service or no info. An
        // unparseable coordinate still becomes 0.0, e.g. latitude "31.2" and longitude "" give
        // (31.2, 0.0).
        val localCityInfo = getLocalCityInfo() ?: return null
        val lat = localCityInfo.latitude?.toDoubleOrNull() ?: 0.0
        val lng = localCityInfo.longitude?.toDoubleOrNull() ?: 0.0
        return VehicleLatLng(lat, lng)
    }
}
