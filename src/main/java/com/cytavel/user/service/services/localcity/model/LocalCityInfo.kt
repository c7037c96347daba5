/*
 * Serializable description of the current city, holding its codes, names, coordinates as strings,
 * where the value came from and a gray hit flag. createLocalCity fills one from an AMapLocation
 * and marks it as located. The companion also holds the source values and the keys used to pass
 * the city around.
 */
package com.cytavel.user.service.services.localcity.model

import com.amap.api.location.AMapLocation
import java.io.Serializable

class LocalCityInfo(
        var cityCode: String? = "",//区号
        var adCode: String? = "",
        var cityName: String? = "",//城市名
        var adName: String? = "",//行政权名称，区县
        var latitude: String? = "",//经纬度
        var longitude: String? = "",//经纬度
        var sourceType: Int = LocalCityInfo.NONE_SOURCE,//来源于那种方式
        var grayHit: Boolean? = false//灰度命中结果
) : Serializable {

    /**
     * This is declared outside the constructor, so createLocalCity never sets it.
     */
    var lastCityName: String? = ""//存放上次的城市名字

    //定位成功才有经纬度
    fun isLocationSuccess() = !latitude.isNullOrEmpty()

    fun isManualSwitchSource() = sourceType == MANUAL_SWITCH_SOURCE

    companion object {

        fun createLocalCity(location: AMapLocation, grayHit: Boolean): LocalCityInfo {
            val localCityInfo = LocalCityInfo()
            localCityInfo.cityCode = location.cityCode
            localCityInfo.adCode = location.adCode
            localCityInfo.cityName = location.city
            localCityInfo.adName = location.district
            localCityInfo.latitude = location.latitude.toString()
            localCityInfo.longitude = location.longitude.toString()
            localCityInfo.sourceType = NORMAL_SOURCE
            localCityInfo.grayHit = grayHit
            return localCityInfo
        }

        /**
         * These are the values sourceType takes; isManualSwitchSource checks only for 2.
         */
        const val NONE_SOURCE = 0//默认来源

        const val NORMAL_SOURCE = 1//定位

        const val MANUAL_SWITCH_SOURCE = 2//手动切换的来源

        const val LOCAL_CITY_PARAM_KEY = "localCity"//参数传递使用

        const val LOCAL_CITY_BROADCAST_ACTION = "com.cytavel.userbundle.local_city"//广播变量
    }

}
