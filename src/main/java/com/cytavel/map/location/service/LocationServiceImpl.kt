/*
 * Routes location requests from business callers to the location cache, the one-shot requester and
 * the continuous updater. Every entry point except stopLocation first requires both businessType
 * and businessScene. Without them, the cached getters return null and the request methods send
 * error -1 to the listener without issuing any request. Request parameters are copied from
 * LocationBusinessInfo and LocationParams. Each OnceLocationBean result goes to onSuccess only
 * when its errorCode is 0, and to onError otherwise. stopLocation rebuilds the identity fields
 * that startLocation sets and passes them to removeLocationUpdates.
 */
package com.cytavel.map.location.service

import android.content.Context
import com.cytavel.map.location.LocationCache
import com.cytavel.map.location.LocationUpdater
import com.cytavel.map.location.OnceLocationRequester
import com.cytavel.map.location.model.OnceLocationBean
import com.cytavel.map.location.model.OnceLocationParams
import com.cytavel.map.location.model.UpdateLocationParams
import com.cytavel.map.location.service.a.LocationCallback
import com.cytavel.map.location.service.b.LocationService
import com.cytavel.map.location.service.model.HelloLocationBean
import com.cytavel.map.location.service.model.HelloLocationLatLng
import com.cytavel.map.location.service.model.LocationBusinessInfo
import com.cytavel.map.location.service.model.LocationParams

class LocationServiceImpl :LocationService {

    /**
     * 获取最近一次定位信息
     */
    fun getLocationData(businessInfo: LocationBusinessInfo): HelloLocationBean? {
        // A null return here can mean missing identity fields rather than no cached fix, so
        // callers cannot tell the two apart.
        if (businessInfo.businessType == null || businessInfo.businessScene == null) {
            return null
        }
        return LocationCache.getBestLocation()
    }

    /**
     * 获取最近一次定位结果坐标信息
     */
    fun getLocationLatLng(businessInfo: LocationBusinessInfo): HelloLocationLatLng? {
        if (businessInfo.businessType == null || businessInfo.businessScene == null) {
            return null
        }
        return LocationCache.getBestLatLng()
    }

    /**
     * 获取单次定位,支持结果回调
     */
    fun getOnceLocation(
        context: Context,
        businessInfo: LocationBusinessInfo,
        params: LocationParams,
        listener: LocationCallback?
    ) {
        if (businessInfo.businessType == null || businessInfo.businessScene == null) {
            listener?.onError(-1, "请传入业务线类型以及业务场景")
            return
        }
        val onceLocationParams = OnceLocationParams()
        // The enum's ordinal is sent rather than its name, so BUSINESS_ECO goes out as 1, and
        // reordering LocationBusinessType changes the values sent.
        onceLocationParams.business = businessInfo.businessType?.ordinal
        onceLocationParams.businessIdentify = businessInfo.businessScene
        onceLocationParams.needAddress = params.enableReGeoInfo
        onceLocationParams.locationSdkType = businessInfo.locationSdkType
        OnceLocationRequester.requestOnceLocation(context, onceLocationParams) { locationResult: OnceLocationBean? ->
            if (locationResult != null && locationResult.errorCode == 0) {
                listener?.onSuccess(OnceLocationBean.convertHelloLocationBean(locationResult))
            } else {
                // A null result is reported as code -1 with an empty message, the same code used
                // for missing identity fields.
                listener?.onError(
                    locationResult?.errorCode ?: -1,
                    locationResult?.errorMsg ?: ""
                )
            }
        }
    }

    /**
     * 开始定位,支持结果回调
     */
    fun startLocation(
        context: Context,
        businessInfo: LocationBusinessInfo,
        params: LocationParams,
        listener: LocationCallback?
    ) {
        if (businessInfo.businessType == null || businessInfo.businessScene == null) {
            listener?.onError(-1, "请传入业务线类型以及业务场景")
            return
        }
        val updateLocationParams = UpdateLocationParams()
        updateLocationParams.business = businessInfo.businessType?.ordinal
        updateLocationParams.businessIdentify = businessInfo.businessScene
        updateLocationParams.needAddress = params.enableReGeoInfo
        updateLocationParams.locationSdkType = businessInfo.locationSdkType
        // The interval is in milliseconds and stays 1000 unless the caller changes LocationParams.
        updateLocationParams.interval = params.interval
        // Each result is classified exactly as in getOnceLocation and converted to
        // HelloLocationBean before onSuccess.
        LocationUpdater.requestLocationUpdates(context, updateLocationParams) { locationResult: OnceLocationBean? ->
            if (locationResult != null && locationResult.errorCode == 0) {
                listener?.onSuccess(OnceLocationBean.convertHelloLocationBean(locationResult))
            } else {
                listener?.onError(
                    locationResult?.errorCode ?: -1,
                    locationResult?.errorMsg ?: ""
                )
            }
        }
    }

    /**
     * 停止定位
     */
    fun stopLocation(context: Context, businessInfo: LocationBusinessInfo) {
        // No identity check happens here, so a null businessType sends a null business;
        // needAddress and interval are left at their defaults.
        val updateLocationParams = UpdateLocationParams()
        updateLocationParams.business = businessInfo.businessType?.ordinal
        updateLocationParams.businessIdentify = businessInfo.businessScene
        updateLocationParams.locationSdkType = businessInfo.locationSdkType
        LocationUpdater.removeLocationUpdates(updateLocationParams)
    }
}
