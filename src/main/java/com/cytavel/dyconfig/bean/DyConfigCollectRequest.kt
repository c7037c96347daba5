/*
 * Builds a collect request whose action is action.monitor.collect. create fills app name, ssid,
 * user ids and location from AppStarter. bizCode, collectType, item fields, contextInfo, custom
 * and extendParam are left for the caller to set.
 */
package com.cytavel.dyconfig.bean

import com.cytavel.dyconfig.starter.AppStarter
import com.cytavel.networking.http.core.BaseRequest2

class DyConfigCollectRequest: BaseRequest2() {
    var appName = ""
    var ssid = ""
    var bizCode = ""
    var userGuid = ""
    var userNewId = ""
    var lat: Number? = 0f
    var lng: Number? = 0f
    var cityCode: String? = null
    var adCode: String? = null
    var collectType = ""
    var itemKey = ""
    var itemVersionId = ""
    var contextInfo = ""
    var custom: Any? = null
    var extendParam: Any? = null

    companion object {
        fun create(): DyConfigCollectRequest {
            val request = DyConfigCollectRequest()
            request.appName = AppStarter.getAppName()
            request.ssid = AppStarter.getSsid()
            // Missing user info leaves both ids as empty strings. Missing location info sets
            // cityCode, adCode, lat and lng to null, replacing the 0f defaults.
            request.userGuid = AppStarter.getUserInfo()?.getUserGuid() ?: ""
            request.userNewId = AppStarter.getUserInfo()?.getUserNewId() ?: ""
            request.cityCode = AppStarter.getLocationInfo()?.getCityCode()
            request.adCode = AppStarter.getLocationInfo()?.getAdCode()
            request.lat = AppStarter.getLocationInfo()?.getLat()
            request.lng = AppStarter.getLocationInfo()?.getLng()
            request.action = "action.monitor.collect"
            return request
        }
    }
}
