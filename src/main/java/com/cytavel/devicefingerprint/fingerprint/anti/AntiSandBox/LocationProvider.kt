/*
 * Runs a one-shot location check and reports through onSuccess whether the fix came from a mock
 * provider (109) or a real one (110), or reports through onFail a denied permission (107) or any
 * other failure (113). requestLocation goes straight to locateProvider when permission is held, or
 * else asks for permission and locates once it is granted. locateProvider first tries the cached
 * GPS fix and otherwise registers a listener on the main looper, which reports the first fix and
 * unregisters itself. One shared instance holds the manager and listener, and initLocationManager
 * must run before locating, or every request fails with 113.
 */
package com.cytavel.devicefingerprint.fingerprint.anti.AntiSandBox

import android.annotation.SuppressLint
import android.content.Context
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.PermissionUtils

/**
 * 单次定位能力（无权限时先申请权限，被拒绝则上报失败）
 */
class LocationProvider private constructor(private val context: Context?) {
    companion object {
        @Volatile
        private var instance: LocationProvider? = null

        private fun setInstance(instance: LocationProvider?) {
            this.instance = instance
        }

        private fun getInstance(): LocationProvider? {
            return instance
        }

        /**
         * Double-checked locking: the context is used only by the call that creates the instance,
         * and later calls ignore their argument.
         */
        fun getInstance(context: Context?): LocationProvider? {
            var provider = getInstance()
            if (provider == null) {
                synchronized(LocationProvider::class.java) {
                    provider = getInstance()
                    if (provider == null) {
                        provider = LocationProvider(context)
                        setInstance(provider)
                    }
                }
            }
            return provider
        }

        private fun requestUpdates(
            provider: LocationProvider,
            finalProvider: String,
            onFail: (Int, String) -> Unit
        ) {
            try {
                // Updates are requested at most every 50 ms and after 100 m of movement; if the
                // listener was cleared before this posted call runs, the resulting exception falls
                // into the generic catch.
                provider.locationManager!!.requestLocationUpdates(
                    finalProvider,
                    50,
                    100f,
                    provider.locationListener!!
                )
            } catch (e: SecurityException) {
                // Every failure is mapped to code 113, and only the message tells them apart.
                onFail.invoke(113, "Permission denied for location updates")
            } catch (e: IllegalArgumentException) {
                onFail.invoke(113, "Invalid provider: $finalProvider")
            } catch (e: Exception) {
                onFail.invoke(113, "Failed to request location updates: ${e.message}")
            }
        }

        private fun startLocate(
            provider: LocationProvider,
            onSuccess: (Int) -> Unit,
            onFail: (Int, String) -> Unit
        ) {
            provider.locateProvider(onSuccess, onFail)
        }
    }

    private var locationManager: LocationManager? = null
    private var locationListener: LocationListener? = null

    @Volatile
    private var locating = false

    @SuppressLint("MissingPermission")
    private fun locateProvider(onSuccess: (Int) -> Unit, onFail: (Int, String) -> Unit) {
        try {
            // 1. 清理资源
            stopUpdates()
            // Because the flag is reset here, the cached-GPS step below always runs.
            locating = false

            // 2. 空检查
            if (locationManager == null) {
                onFail.invoke(113, "Location manager is null")
                return
            }

            // 3. 选择最佳 Provider
            val criteria = buildCriteria()
            var provider = locationManager!!.getBestProvider(criteria, true)
            // For example, a result of "passive", null or "" falls back to the network provider.
            if (provider.isNullOrEmpty() || provider == LocationManager.PASSIVE_PROVIDER) {
                provider = LocationManager.NETWORK_PROVIDER
            }

            // 4. 创建监听器
            if (locationListener == null) {
                locationListener = createListener(onSuccess, onFail)
            }

            // 5. 立即获取 GPS 缓存
            if (!locating) {
                // Only the GPS cache is consulted, whatever provider was chosen; a cached fix ends
                // the call without registering for updates.
                val locationFromGps = locationManager!!
                    .getLastKnownLocation(LocationManager.GPS_PROVIDER)
                if (locationFromGps != null) {
                    if (locationFromGps.isFromMockProvider) {
                        onSuccess.invoke(109)
                        stopUpdates()
                        return
                    } else {
                        onSuccess.invoke(110)
                        stopUpdates()
                        return
                    }
                }
            }
            val finalProvider = provider
            // 6. 切换到主线程请求定位
            Handler(Looper.getMainLooper()).post {
                requestUpdates(this, finalProvider, onFail)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // An exception with a null message produces no callback at all.
            e.message?.let { onFail.invoke(113, it) }
        }
    }

    /**
     * A grant leads back into locateProvider through startLocate, and a denial reports 107.
     */
    private fun requestPermissionThen(onSuccess: (Int) -> Unit, onFail: (Int, String) -> Unit) {
        PermissionUtils.permission(*PermissionConstants.getPermissions(PermissionConstants.LOCATION))
            .callback(object : PermissionUtils.SimpleCallback {
                override fun onGranted() {
                    startLocate(this@LocationProvider, onSuccess, onFail)
                }

                override fun onDenied() {
                    onFail.invoke(107, "位置权限被拒绝")
                }
            })
            .request()
    }

    /**
     * Fine accuracy and high power allowed, with cost permitted, so GPS is favoured when it is
     * enabled.
     */
    private fun buildCriteria(): Criteria {
        val c = Criteria()
        c.setAccuracy(Criteria.ACCURACY_FINE)
        c.setAltitudeRequired(false)
        c.setBearingRequired(false)
        c.setCostAllowed(true)
        c.setPowerRequirement(Criteria.POWER_HIGH)
        c.setSpeedRequired(false)
        return c
    }

    private fun createListener(onSuccess: (Int) -> Unit, onFail: (Int, String) -> Unit): LocationListener? {
        return try {
            object : LocationListener {
                override fun onLocationChanged(location: Location) {
                    // Each fix is classified by isFromMockProvider, and stopUpdates right after
                    // the callback removes the listener and resets the flag.
                    locating = true
                    val errorCode = if (location.isFromMockProvider) 109 else 110
                    onSuccess.invoke(errorCode)
                    stopUpdates()
                }

                override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
                override fun onProviderEnabled(provider: String) {}
                override fun onProviderDisabled(provider: String) {}
            }
        } catch (e: Exception) {
            e.printStackTrace()
            e.message?.let { onFail.invoke(113, it) }
            null
        }
    }

    fun initLocationManager() {
        try {
            // A null context makes the cast throw; the exception is caught, the manager stays
            // null, and later requests fail with 113.
            locationManager = context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
    }

    /**
     * @param onSuccess 定位成功回调
     * @param onFail    定位失败回调
     */
    fun requestLocation(onSuccess: (Int) -> Unit, onFail: (Int, String) -> Unit) {
        // Locating starts directly only when both fine and coarse location are already granted.
        if (PermissionUtils.isGranted(
                *arrayOf<String>(
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION
                )
            )
        ) {
            locateProvider(onSuccess, onFail)
            return
        } else {
            requestPermissionThen(onSuccess, onFail)
        }
    }

    /**
     * Acts only when both the manager and the listener exist, and clears the listener so the next
     * locate builds a fresh one.
     */
    fun stopUpdates() {
        try {
            val lm = locationManager
            val listener = locationListener
            if (lm != null && listener != null) {
                lm.removeUpdates(listener)
                locationListener = null
                locating = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
