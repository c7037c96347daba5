/*
 * Manages location requests to the SDK. init makes a warm-up fix off the main thread,
 * startSingleLocation asks for one fresh fix, and startUpdatingLocation registers continuous
 * listeners keyed by business. Two shared request objects hold the single and updating options,
 * and applyRequestOptions overwrites them on each start. Each request gets a random id whose start
 * time is kept in requestStartTimes, so reportResult or the warm-up listener can log results
 * through HuskyLocationLogger. Updating listeners stay in listeners until stopUpdatingLocation
 * removes them and cancels their updates.
 */
package com.cytavel.map.location.tencent.impl

import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import com.cytavel.map.location.tencent.LocationRequestConfig
import com.cytavel.map.location.tencent.config.HLMapLocationType
import com.cytavel.map.location.tencent.model.HLLocationFeature
import com.cytavel.map.location.tencent.model.HLTencentBusinessKey
import com.cytavel.map.location.tencent.model.HLTencentLocationParams
import com.cytavel.map.location.tencent.option.LocationOptionFactory
import com.cytavel.map.location.tencent.utils.HuskyLocationLogger
import com.cytavel.map.location.tencent.utils.TencentLocationHelper
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationRequest
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.ThreadLocalRandom

public class HLTencentLocationManager {
    public var useGps = false
    private var appContext: Context? = null
    /**
     * This object is shared across calls, so a later single start rewrites the options that an
     * earlier single request was built with.
     */
    private val singleRequest: TencentLocationRequest = TencentLocationRequest.create()
    private val updateRequest: TencentLocationRequest = TencentLocationRequest.create()
    private var locationManager: TencentLocationManager? = null
    private var lastLocation: HLLocationFeature? = null
    /**
     * Counts warm-up retries across all init calls and is never reset, so at most three re-inits
     * happen over this object's life.
     */
    private var retryCount = 0
    /**
     * Keyed by random request id. Only stopUpdatingLocation removes entries, so single and warm-up
     * entries are kept.
     */
    private val requestStartTimes = ConcurrentHashMap<Int, Long>()//requestId -> time
    private fun recordStartTime(requestId: Int) {
        requestStartTimes[requestId] = SystemClock.elapsedRealtime()
    }

    /**
     * Insertion-ordered map from a business key to its active updating listener.
     * startUpdatingLocation allows at most one listener per key.
     */
    private val listeners: MutableMap<HLTencentBusinessKey?, HLLocationListener?> =
        LinkedHashMap()

    private fun applyRequestOptions(
        locationType: HLMapLocationType,
        option: LocationRequestConfig
    ) {
        // Picking the object by mode keeps single and updating options apart, so an updating
        // interval never changes the single request.
        val request = when (locationType) {
            HLMapLocationType.Single -> singleRequest
            HLMapLocationType.Updating -> updateRequest
        }
        // The served SDK has no cache, GPS-first, GNSS-source, timeout or mode options.
        request.setAllowDirection(option.isAllowDirection)
            .setAllowGPS(option.isAllowGPS)
            .setIndoorLocationMode(option.indoorLocationMode).setInterval(option.interval)
            .setPhoneNumber(option.phoneNumber)
            .setQQ(option.QQNumber).setRequestLevel(option.requestLevel)
            .setSmallAppKey(option.smallAppKey)
    }

    private fun ensureLocationManager(context: Context) {
        if (locationManager == null) {
            locationManager = TencentLocationManager.getInstance(context)
        }
    }

    private fun startLocationRequest(context: Context) {
        ensureLocationManager(context)
        // The warm-up uses its own request from the factory, built with 1000, not the shared
        // single or updating request.
        val request = LocationOptionFactory.buildOption(1000)
        val requestId = ThreadLocalRandom.current().nextInt()
        val listener = object : HLLocationListener(context) {
            override fun onLocationChanged(tencentLocation: TencentLocation?, code: Int, reason: String?) {
                // A null fix or a non-zero code calls init again, up to three times in total. The
                // listener then removes itself so the SDK stops calling it.
                if (tencentLocation == null) {
                    Log.d(TAG, "-------- initAppLocation tencentLocation is null --------")
                    if (retryCount < 3) {
                        retryCount++
                        this@HLTencentLocationManager.init(context)
                    }
                    locationManager?.removeUpdates(this)
                    return
                }
                val location = HLLocationFeature.convert2HLLocation(tencentLocation)
                if (code == 0) {
                    Log.d(TAG, "-------- initAppLocation success --------")
                } else {
                    Log.d(TAG, "-------- initAppLocation fail --------")
                    if (retryCount < 3) {
                        retryCount++
                        this@HLTencentLocationManager.init(context)
                    }
                }
                // Results with code 2 are not logged. Every non-null fix is still offered to
                // updateLastLocation, which drops zero coordinates.
                if (code != 2) {
                    requestStartTimes[requestId]?.let {
                        HuskyLocationLogger.reportLocation(it, location, code)
                    }
                }
                this@HLTencentLocationManager.updateLastLocation(location)
                locationManager?.removeUpdates(this)
            }
        }
        recordStartTime(requestId)
        locationManager?.requestLocationUpdates(request, listener, Looper.getMainLooper())
    }

    public fun init(context: Context) {
        TencentLocationHelper.initSdk(context)
        appContext = context.applicationContext
        try {
            // avoid starting the location request on the main thread
            if (Thread.currentThread() == Looper.getMainLooper().thread) {
                val executor = Executors.newSingleThreadExecutor()
                executor.execute {
                    startLocationRequest(context)
                }
                executor.shutdown()
            } else {
                startLocationRequest(context)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Looks up the start time recorded for requestId. An unknown or removed id logs nothing.
     */
    public fun reportResult(requestId: Int, location: HLLocationFeature?, code: Int) {
        requestStartTimes[requestId]
            ?.let { HuskyLocationLogger.reportLocation(it, location, code) }
    }



    /**
     * 准备单次定位
     */
    public fun startSingleLocation(
        context: Context,
        locationParams: HLTencentLocationParams,
        listener: HLLocationListener
    ) {
        appContext = context
        listener.locationType = HLMapLocationType.Single
        applyRequestOptions(HLMapLocationType.Single, locationParams.option)
        // A non-zero requestLevel turns on reverse geocoding in the listener.
        if (locationParams.option.requestLevel != 0) {
            listener.started = true
        }
        ensureLocationManager(context)
        // Without permission the listener gets code 404 and the reason at once, and the SDK is
        // never asked for a fix.
        if (!TencentLocationHelper.hasLocationPermission(appContext)) {
            listener.onLocationChanged(null, 404, "定位失败，缺少定位权限")
            return
        }
        //init sdk
        TencentLocationHelper.initSdk(context)
        val requestId = ThreadLocalRandom.current().nextInt()
        listener.requestId = requestId
        recordStartTime(requestId)
        locationManager?.requestSingleFreshLocation(singleRequest, listener, Looper.getMainLooper())

    }

    public fun updateLastLocation(location: HLLocationFeature?) {
        Log.d(TAG, "updateTencentLocation: $location")
        //如果经纬度等于0，不更新
        if (location == null || location.latitude == 0.0 || location.longitude == 0.0) {
            return
        }
        lastLocation = location
    }

    //移除定位结果的回调,业务结束持续定位时
    public fun stopUpdatingLocation(businessKey: HLTencentBusinessKey?) {
        if (businessKey == null) {
            return
        }
        // A key with no listener is logged and ignored, so a second stop for the same key only
        // logs.
        if (listeners[businessKey] == null) {
            Log.d(TAG, "No businessKey $businessKey found\n")
            return
        }

        val listener = listeners[businessKey]
        try {
            // The map entry and start time are removed first, so the key is free for a new
            // startUpdatingLocation even if removeUpdates throws.
            listeners.remove(businessKey)
            requestStartTimes.remove(listener?.requestId)
            // Both branches cancel updates for this listener. They differ only in the log text,
            // which names a full stop for the background scene or for the last listener.
            if (businessKey.businessId != "BackgroundScene" && listeners.isNotEmpty()) {
                locationManager?.removeUpdates(listener)
                Log.d(TAG, "---Stop updating listening---\nBusiness:$businessKey\n")
            } else {
                // 停止业务定位
                locationManager?.removeUpdates(listener)
                Log.d(TAG, "---Stop updating location---\nBusiness:$businessKey\n")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e(TAG, "stopUpdatingLocation error: $e")
        }

    }

    /**
     * 准备连续定位
     */
    public fun startUpdatingLocation(
        context: Context,
        locationParams: HLTencentLocationParams,
        listener: HLLocationListener
    ) {
        appContext = context
        listener.locationType = HLMapLocationType.Updating
        applyRequestOptions(HLMapLocationType.Updating, locationParams.option)
        if (locationParams.option.requestLevel != 0) {
            listener.started = true
        }
        // Missing business fields fall back to defaults, so callers that omit both share one key.
        val businessKey = HLTencentBusinessKey(
            locationParams.business ?: 0,
            locationParams.businessIdentify ?: ""
        )
        // A second listener for a key that is already active is rejected through its own callback
        // with code 404, and the first registration keeps running.
        if (listeners[businessKey] != null) {
            listener.onLocationChanged(null, 404, "定位失败，该业务场景已有定位服务")
            return
        }
        ensureLocationManager(context)
        if (!TencentLocationHelper.hasLocationPermission(appContext)) {
            listener.onLocationChanged(null, 404, "定位失败，缺少定位权限")
            return
        }
        //init sdk
        TencentLocationHelper.initSdk(context)

        //添加业务监听
        val requestId = ThreadLocalRandom.current().nextInt()
        listener.requestId = requestId
        recordStartTime(requestId)

        // The listener is stored before updates are requested, so stopUpdatingLocation can find it
        // as soon as updates begin.
        listeners[businessKey] = listener
        locationManager?.requestLocationUpdates(updateRequest, listener, Looper.getMainLooper())
    }

    public companion object {
        private const val TAG = "HLTencentLocationManage"
    }
}
