/*
 * Builds AMap location options and clients; callers pair the interval option from createOption
 * with a client from createClient, which returns null when construction throws.
 */
package com.cytavel.map.location.amap.base

import android.content.Context

import com.amap.api.location.AMapLocationClientOption

object LocationClientFactory {

    fun createOption(interval: Long): AMapLocationClientOption {
        val option = AMapLocationClientOption()
        option.locationMode =  AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        option.interval = interval
        // This setter is static, so it switches the protocol for every option, not only the one
        // returned here.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS)
        return option
    }

    fun createClient(context: Context): HLAMapLocationClient? {
        return try {
            HLAMapLocationClient(context.applicationContext)
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }
}
