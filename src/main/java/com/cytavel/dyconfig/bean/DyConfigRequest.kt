/*
 * Builds config query request bodies. withBatch and withSingle fill the same app name, ssid, user
 * and location fields from AppStarter. They differ only in the action string,
 * action.config.batchRefresh versus action.config.configRefresh. bizCode and itemKey stay empty
 * for the caller to set.
 */
package com.cytavel.dyconfig.bean

import com.cytavel.dyconfig.starter.AppStarter
import com.cytavel.networking.http.core.BaseRequest2

class DyConfigRequest : BaseRequest2() {
    var appName = ""
    var ssid = ""
    var bizCode = ""//业务方code
    var userGuid = ""
    var userNewId = ""
    var lat: Number? = 0f
    var lng: Number? = 0f
    var cityCode: String? = null
    var adCode: String? = null

    var itemKey = ""

    companion object {

        fun withBatch(): DyConfigRequest {
            val request = DyConfigRequest()
            request.appName = AppStarter.getAppName()
            request.ssid = AppStarter.getSsid()
            // Absent user info gives empty ids rather than null.
            request.userGuid = AppStarter.getUserInfo()?.getUserGuid() ?: ""
            request.userNewId = AppStarter.getUserInfo()?.getUserNewId() ?: ""

            // Each line calls AppStarter.getLocationInfo() again. When it returns null, cityCode,
            // adCode, lat and lng become null, replacing the 0f defaults.
            request.cityCode = AppStarter.getLocationInfo()?.getCityCode()
            request.adCode = AppStarter.getLocationInfo()?.getAdCode()
            request.lat = AppStarter.getLocationInfo()?.getLat()
            request.lng = AppStarter.getLocationInfo()?.getLng()

            request.action = "action.config.batchRefresh"
            return request
        }

        fun withSingle(): DyConfigRequest {
            val request = DyConfigRequest()
            request.appName = AppStarter.getAppName()
            request.ssid = AppStarter.getSsid()
            request.userGuid = AppStarter.getUserInfo()?.getUserGuid() ?: ""
            request.userNewId = AppStarter.getUserInfo()?.getUserNewId() ?: ""

            request.cityCode = AppStarter.getLocationInfo()?.getCityCode()
            request.adCode = AppStarter.getLocationInfo()?.getAdCode()
            request.lat = AppStarter.getLocationInfo()?.getLat()
            request.lng = AppStarter.getLocationInfo()?.getLng()

            // Only this action differs from withBatch, so a field added to one factory has to be
            // added to the other to keep both requests alike.
            request.action = "action.config.configRefresh"
            return request
        }
    }
}
