/*
 * Starts and stops repeating location updates on one of two back ends, chosen by locationSdkType:
 * the AMap value goes to AmapLocationManager and any other value to TencentLocationService. Nested
 * adapter classes turn each raw location or error into an OnceLocationBean. requestLocationUpdates
 * then offers that bean to LocationCache before forwarding it to the caller. Removal picks the
 * back end from locationSdkType again, so it reaches the provider a request used only when that
 * field matches. Removal also needs both business and businessIdentify.
 */
package com.cytavel.map.location

import android.content.Context
import com.amap.api.location.AMapLocation
import com.cytavel.map.location.amap.AmapLocationManager
import com.cytavel.map.location.amap.model.HLAmapLocationParams
import com.cytavel.map.location.model.OnceLocationBean
import com.cytavel.map.location.model.UpdateLocationParams
import com.cytavel.map.location.service.config.LocationSDKConfig
import com.cytavel.map.location.tencent.LocationRequestConfig
import com.cytavel.map.location.tencent.TencentLocationService
import com.cytavel.map.location.tencent.impl.callback.LocationCallback
import com.cytavel.map.location.tencent.model.HLLocationFeature
import com.cytavel.map.location.tencent.model.HLTencentLocationParams

object LocationUpdater {

    /*---- 周时定位: 高德实现 ----*/
    private fun requestAmapUpdates(context: Context,
                                   updateLocationParams: UpdateLocationParams,
                                   callback: (OnceLocationBean) -> Unit) {
        // Copies the business pair, needAddress and the update interval into AMap parameters.
        // UpdateAmapCallback converts every result before the lambda sees it.
        AmapLocationManager.startLocation(
            context,
            HLAmapLocationParams().apply {
                business = updateLocationParams.business
                businessIdentify = updateLocationParams.businessIdentify
                needAddress = updateLocationParams.needAddress
                interval = updateLocationParams.interval
            },
            UpdateAmapCallback(callback)
        )
    }

    private fun removeAmapUpdates(updateLocationParams: UpdateLocationParams) {
        // Without both keys the registration cannot be named, so the call returns without stopping
        // anything.
        if (updateLocationParams.business == null || updateLocationParams.businessIdentify == null) return
        AmapLocationManager.stopLocation(
            HLAmapLocationParams().apply {
                business = updateLocationParams.business
                businessIdentify = updateLocationParams.businessIdentify
            }
        )
    }

    /*---- 周时定位: 腾讯实现 ----*/
    private fun requestTencentUpdates(context: Context,
                             updateLocationParams: UpdateLocationParams,
                             callback: (OnceLocationBean) -> Unit) {
        // Uses resumeLocation with the interval in the request config. The business pair goes
        // alongside it to identify this registration.
        TencentLocationService.resumeLocation(
            context,
            HLTencentLocationParams(
                option = LocationRequestConfig(
                    requestLevel = if (updateLocationParams.needAddress) 3 else 0,
                    interval = updateLocationParams.interval
                ),
                business = updateLocationParams.business,
                businessIdentify = updateLocationParams.businessIdentify
            ),
            UpdateTencentCallback(callback))
    }

    private fun removeTencentUpdates(updateLocationParams: UpdateLocationParams) {
        if (updateLocationParams.business == null || updateLocationParams.businessIdentify == null) return
        // On the Tencent side, removal consists only of passing the business pair to
        // setBusinessKey.
        TencentLocationService.setBusinessKey(updateLocationParams.business!!,updateLocationParams.businessIdentify!!)
    }

    /**
     * 周时定位
     */
    fun requestLocationUpdates(context: Context,
                               updateLocationParams: UpdateLocationParams,
                               callback: (OnceLocationBean) -> Unit) {
        // Only the exact AMap constant selects AMap. Every other value, including unknown ones,
        // goes to Tencent.
        if (updateLocationParams.locationSdkType == LocationSDKConfig.LOCATION_SDK_AMAP) {
            requestAmapUpdates(context, updateLocationParams) {
                // Every bean, error beans included, is offered to the cache, and its
                // zero-coordinate check decides whether the stored fix is replaced. The caller
                // then receives the bean either way.
                if (it != null) {
                    LocationCache.cacheAmap(it)
                }
                callback.invoke(it)
            }
        } else {
            requestTencentUpdates(context, updateLocationParams) {
                if (it != null) {
                    LocationCache.cacheTencent(it)
                }
                callback.invoke(it)
            }
        }
    }

    /**
     * Adapts Tencent callbacks. An error becomes a bean converted from null, carrying the mapped
     * error code and the message. Status changes are dropped, and each location is converted and
     * forwarded.
     */
    class UpdateTencentCallback(private val callback: (OnceLocationBean) -> Unit
    ) : LocationCallback {
        override fun onError(errorCode: Int, errorMsg: String) {
            val onceLocationBean = OnceLocationBean.convertFromTencentLocation(null)
            onceLocationBean.errorCode = HLLocation.convertErrorCode(errorCode)
            onceLocationBean.errorMsg = errorMsg
            callback.invoke(onceLocationBean)
        }

        override fun onStatusChanged(name: String, status: Int, desc: String) {
        }

        override fun onLocation(location: HLLocationFeature) {
            callback.invoke(OnceLocationBean.convertFromTencentLocation(location))
        }

    }

    /**
     * AMap counterpart of UpdateTencentCallback, built the same way for errors and locations. It
     * has no status-change hook.
     */
    class UpdateAmapCallback(private val callback: (OnceLocationBean) -> Unit
    ) : com.cytavel.map.location.amap.callback.LocationCallback {
        override fun onError(error: Int, msg: String) {
            val onceLocationBean = OnceLocationBean.convertFromAMapLocation(null)
            onceLocationBean.errorCode = HLLocation.convertErrorCode(error)
            onceLocationBean.errorMsg = msg
            callback.invoke(onceLocationBean)
        }

        override fun onLocation(location: AMapLocation) {
            callback.invoke(OnceLocationBean.convertFromAMapLocation(location))
        }

    }

    /**
     * Dispatches on locationSdkType just as requestLocationUpdates does.
     */
    fun removeLocationUpdates(updateLocationParams: UpdateLocationParams) {
        if (updateLocationParams.locationSdkType == LocationSDKConfig.LOCATION_SDK_AMAP) {
            removeAmapUpdates(updateLocationParams)
        } else {
            removeTencentUpdates(updateLocationParams)
        }
    }
}
