/*
 * Answers the tiny-app's current-city request with the local city looked up through the service
 * router, reporting success or failure in the callback result.
 */
package com.cytavel.bifrost.jsbridge.tinyapi

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.router.ServiceRouter
import com.cytavel.user.service.services.localcity.LocalCityProvider

class BiFrostCurrentCityInfoAPI : BaseBiFrostPlugin() {


    companion object {
        const val API_KEY = "getCurrentCity"
    }

    override fun onInitialized() {

    }

    override fun onFinalized() {

    }

    override fun doAction(
        context: Activity,
        orgUrl: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {
        try {
            val cityInfoProvider = ServiceRouter.getService(LocalCityProvider::class.java)
            // If the provider service is not registered, the safe call yields null and the request
            // takes the same failure path as a missing city.
            val localCityInfo = cityInfoProvider?.getLocalCityInfo(context)
            val result = JSONObject()
            if (null == localCityInfo) {
                result.put("success", false)
                result.put("message", "获取城市失败")
            } else {
                // City fields are sent only on success; failure results carry just success and
                // message.
                result.put("cityCode", localCityInfo.cityCode)
                result.put("cityName", localCityInfo.cityName)
                result.put("adCode", localCityInfo.adCode)
                result.put("adName", localCityInfo.adName)
                result.put("success", true)
                result.put("message", "获取城市成功")
            }
            callback(result)
        } catch (e: Exception) {
            // Any exception from the lookup is reported with a failure message separate from the
            // null-city case.
            val result = JSONObject()
            result.put("success", false)
            result.put("message", "定位失败")
            callback(result)
        }
    }
}
