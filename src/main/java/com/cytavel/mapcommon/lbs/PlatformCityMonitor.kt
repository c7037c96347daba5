/*
 * Tracks the user's local city for an activity or fragment. A local broadcast receiver is
 * registered when the owner's lifecycle reaches ON_CREATE and removed at ON_DESTROY. While
 * isEnabled returns true, it pushes each LocalCityInfo it receives into a LiveData that callers
 * observe through getCityLiveDataValue. Separately, getLocalCityInfo and getLatLng read the city
 * on demand from the service looked up through the router.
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

class PlatformCityMonitor : LifecycleObserver {

    private lateinit var context: Context
    private lateinit var lifecycleOwner: LifecycleOwner
    /**
     * Written from the receiver with postValue, so observers get the value on the main thread; if
     * several posts arrive before that thread runs, only the last value is delivered.
     */
    private val cityLiveData = MutableLiveData<LocalCityInfo>()
    private lateinit var localCityReceiver: BroadcastReceiver


    constructor(activity: AppCompatActivity) {
        this.localCityReceiver = object : BroadcastReceiver() {
            override fun onReceive(ctx: Context?, intent: Intent?) {
                if (!isEnabled()) {
                    return
                }
                // A null intent, a missing extra or an extra of another type yields null, and
                // nothing is posted.
                val localCityInfo = intent?.getSerializableExtra("localCity") as? LocalCityInfo
                localCityInfo?.let {
                    cityLiveData.postValue(it)
                }
            }
        }
        this.context = activity
        this.lifecycleOwner = activity
        // If the activity is already past creation, the lifecycle still replays ON_CREATE to a
        // newly added observer, so the receiver is registered either way.
        this.lifecycleOwner.lifecycle.addObserver(this)
    }

    constructor(fragment: Fragment) {
        this.localCityReceiver = object : BroadcastReceiver() {
            override fun onReceive(ctx: Context?, intent: Intent?) {
                if (!isEnabled()) {
                    return
                }
                val localCityInfo = intent?.getSerializableExtra("localCity") as? LocalCityInfo
                localCityInfo?.let {
                    cityLiveData.postValue(it)
                }
            }
        }
        this.context = fragment.requireContext()
        // Tied to the view's lifecycle, so this constructor must run while the fragment has a
        // view, since viewLifecycleOwner throws otherwise. The receiver is removed when the view
        // is destroyed, not the fragment.
        this.lifecycleOwner = fragment.viewLifecycleOwner
        this.lifecycleOwner.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        registerReceiver2()
    }


    @OnLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        unregisterReceiver2()
    }


    /**
     * True only when the info's cityCode equals the city code held by BundleManager; null info
     * gives false.
     */
    private fun isCurrentCity(localCityInfo: LocalCityInfo?): Boolean {
        if (localCityInfo == null) {
            return false
        }
        val bizCityCode = BundleManager.getInstance().getCurrentCityCode()
        return localCityInfo.cityCode == bizCityCode
    }

    private fun registerReceiver2() {
        // A registration failure is logged and swallowed, so the LiveData simply receives no
        // updates instead of the owner crashing.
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

    private fun unregisterReceiver2() {
        try {
            LocalBroadcastManager
                .getInstance(context)
                .unregisterReceiver(localCityReceiver)
        } catch (e: Exception) {
            ComponentLogger.e(e.message)
        }
    }


    /**
     * Hands out the mutable instance itself, so a caller can also set values that other observers
     * will see.
     */
    fun getCityLiveDataValue(): MutableLiveData<LocalCityInfo> {
        return cityLiveData
    }


    fun isEnabled(): Boolean {
        return false
    }

    fun getLocalCityInfo(): LocalCityInfo? {
        return Router.getService(LocalCityService::class.java)?.getLocalCityInfo(context)
    }

    fun getLatLng(): VehicleLatLng {
        // With no service or no info the result is (0.0, 0.0). Each missing or unparseable
        // coordinate falls back to 0.0 on its own, e.g. latitude "abc" with longitude "116.4"
        // gives (0.0, 116.4).
        val localCityInfo = getLocalCityInfo() ?: return VehicleLatLng(0.0, 0.0)
        val lat = localCityInfo.latitude?.toDoubleOrNull() ?: 0.0
        val lng = localCityInfo.longitude?.toDoubleOrNull() ?: 0.0
        return VehicleLatLng(lat, lng)
    }
}
