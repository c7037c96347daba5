/*
 * Requests a single location fix from AMap or Tencent, according to locationSdkType, and delivers
 * one OnceLocationBean to the callback. When a provider reports an error, its callback reissues
 * the request on the other provider, so attempts alternate between the two. All attempts are
 * counted by one object-level retryCount. Once the count reaches three, the next error is
 * converted into a bean, offered to LocationCache and delivered. Because the counter is shared,
 * concurrent requests draw on the same retry budget.
 */
package com.cytavel.map.location

import android.content.Context
import com.amap.api.location.AMapLocation
import com.cytavel.map.location.amap.AmapLocationFacade
import com.cytavel.map.location.amap.model.HLAmapLocationParams
import com.cytavel.map.location.model.OnceLocationBean
import com.cytavel.map.location.model.OnceLocationParams
import com.cytavel.map.location.service.config.LocationSDKConfig
import com.cytavel.map.location.tencent.LocationRequestConfig
import com.cytavel.map.location.tencent.TencentLocationService
import com.cytavel.map.location.tencent.impl.callback.LocationCallback
import com.cytavel.map.location.tencent.model.HLLocationFeature
import com.cytavel.map.location.tencent.model.HLTencentLocationParams

object OnceLocationRequester {
    /**
     * Shared by every request and both providers. A success or a final error resets it to zero.
     */
    private var retryCount = 0

    fun requestOnceLocation(context: Context,
                            onceLocationParams: OnceLocationParams,
                            callback: (OnceLocationBean) -> Unit) {
        if (onceLocationParams.locationSdkType == LocationSDKConfig.LOCATION_SDK_AMAP) {
            requestAmap(context, onceLocationParams, callback)
        } else {
            requestTencent(context, onceLocationParams, callback)
        }
    }

    private fun requestAmap(context: Context,
                            onceLocationParams: OnceLocationParams,
                            callback: (OnceLocationBean) -> Unit) {
        // No interval is passed, unlike the repeating path. OnceAmapCallback keeps the context and
        // params so it can reissue the request through Tencent.
        AmapLocationFacade.startLocation(
            context,
            HLAmapLocationParams().apply {
                business = onceLocationParams.business
                businessIdentify = onceLocationParams.businessIdentify
                needAddress = onceLocationParams.needAddress
            },
            OnceAmapCallback(callback,context,onceLocationParams)
        )
    }

    private fun requestTencent(context: Context,
                               onceLocationParams: OnceLocationParams,
                               callback: (OnceLocationBean) -> Unit) {
        // OnceTencentCallback keeps the context and params so a failure can be retried through
        // AMap.
        TencentLocationService.startLocation(
            context,
            HLTencentLocationParams(
                option = LocationRequestConfig(
                    requestLevel = if (onceLocationParams.needAddress) 3 else 0
                ),
                business = onceLocationParams.business,
                businessIdentify = onceLocationParams.businessIdentify
            ),
            OnceTencentCallback(callback,context,onceLocationParams))
    }

    class OnceTencentCallback(private val callback: (OnceLocationBean) -> Unit,
                              private val context: Context,
                              private val onceLocationParams: OnceLocationParams
    ) : LocationCallback {
        override fun onError(errorCode: Int, errorMsg: String) {
            // a failed Tencent request is retried through AMap
            if (retryCount < 3) {
                retryCount++
                requestAmap(context,onceLocationParams,callback)
            } else {
                val onceLocationBean = OnceLocationBean.convertFromTencentLocation(null)
                onceLocationBean.errorCode = HLLocation.convertErrorCode(errorCode)
                onceLocationBean.errorMsg = errorMsg
                // Reset before delivery so the next request starts with a full retry budget.
                retryCount = 0
                // The error bean is offered to the Tencent slot, which stores it only if both
                // coordinates are nonzero.
                LocationCache.cacheTencent(onceLocationBean)
                callback.invoke(onceLocationBean)
            }
        }

        override fun onStatusChanged(name: String, status: Int, desc: String) {
        }

        override fun onLocation(location: HLLocationFeature) {
            // Successful fixes are delivered directly and, unlike final errors, are not passed to
            // LocationCache here.
            retryCount = 0
            callback.invoke(OnceLocationBean.convertFromTencentLocation(location))
        }

    }

    class OnceAmapCallback(private val callback: (OnceLocationBean) -> Unit,
                           private val context: Context,
                           private val onceLocationParams: OnceLocationParams
    ) : com.cytavel.map.location.amap.callback.LocationCallback {
        override fun onError(error: Int, msg: String) {
            // a failed AMap request is retried through Tencent
            if (retryCount < 3) {
                retryCount++
                requestTencent(context,onceLocationParams,callback)
            } else {
                val onceLocationBean = OnceLocationBean.convertFromAMapLocation(null)
                onceLocationBean.errorCode = HLLocation.convertErrorCode(error)
                onceLocationBean.errorMsg = msg
                retryCount = 0
                // Offered to the AMap slot, subject to the same zero-coordinate filter.
                LocationCache.cacheAmap(onceLocationBean)
                callback.invoke(onceLocationBean)
            }
        }

        override fun onLocation(location: AMapLocation) {
            retryCount = 0
            callback.invoke(OnceLocationBean.convertFromAMapLocation(location))
        }

    }
}
