/*
 * Serves the getLocation bridge call and answers with a JSON object holding success and message,
 * plus latitude and longitude on success. doAction reads an A/B experiment flag and uses
 * HLLocationHandler when the flag is on, otherwise LocationManager2. Both paths first read their
 * provider's last cached position and reply at once, unless both coordinates are 0.0. In that case
 * they start a one-shot location request and reply from its callback. An exception thrown while
 * setting up is turned into a failure result instead of escaping the bridge.
 */
package com.cytavel.bifrost.jsbridge.tinyapi

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.amap.api.location.AMapLocation
import com.blankj.utilcode.util.Utils
import com.cytavel.abtest.core.AbTestManager
import com.cytavel.android.component.logger.core.AppLogger
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.map.location.HLLocation
import com.cytavel.map.location.HLLocationHandler
import com.cytavel.mapbundle.LocationCallback
import com.cytavel.mapbundle.LocationManager2

class BiFrostLocationAPI : BaseBiFrostPlugin() {

    companion object {

        const val TAG = "BiFrostLocationAPI"

        const val LOCATION_API_KEY = "getLocation"

    }

    private fun getNewLocation(context: Activity, tinyAppId: String?, params: JSONObject, onResultCallback: (JSONObject) -> Unit, mDelegate: IBifrostTinyAppDelegate) {
        try {
            val businessInfo = HLLocationHandler.BusinessInfo(
                "YOUR_LOCATION_BUSINESS_KEY",
                HLLocationHandler.BusinessType.BUS_SCENE_PLATFORM,
                "mPass_bridge_location",
                null
            )
            val paramsNew = HLLocationHandler.Params(true, true, 1.toShort())
            // This listener is only handed to getOnceLocation, so it runs only when no cached fix
            // exists. It builds a fresh result for each event, and on failure it passes the
            // provider's own message through.
            val listener: HLLocationHandler.LocationListener = object : HLLocationHandler.LocationListener {
                override fun onSuccess(location: HLLocation) {
                    val result = JSONObject()
                    result["success"] = true
                    result["message"] = "定位成功"
                    result["latitude"] = location.latitude
                    result["longitude"] = location.longitude
                    AppLogger.log(TAG, "result  success = $result")
                    onResultCallback.invoke(result)
                }

                override fun onFailure(code: Int, msg: String) {
                    val result = JSONObject()
                    result["success"] = false
                    result["message"] = msg
                    AppLogger.log(TAG, "result  error = $result")
                    onResultCallback.invoke(result)
                }
            }
            // lastKnownLocation may be null; a null location and a stored 0.0/0.0 position are
            // treated alike. For example, null gives lat = 0.0 and lng = 0.0, so the code takes
            // the fresh-request branch.
            val location = HLLocationHandler.getInstance().lastKnownLocation
            val lat = location?.latitude ?: 0.0
            val lng = location?.longitude ?: 0.0
            // This object is filled only in the cached branch; the listener builds its own
            // results.
            val result = JSONObject()
            AppLogger.log(TAG, "lat = $lat,lng =  $lng")
            // no cached position yet, request a fresh one
            if (lat.compareTo(0.0) == 0 && lng.compareTo(0.0) == 0) {
                HLLocationHandler.getInstance().getOnceLocation(businessInfo, listener, paramsNew)
            } else {
                result["success"] = true
                result["message"] = "定位成功"
                result["latitude"] = lat
                result["longitude"] = lng
                AppLogger.log(TAG, "init result success $result")
                onResultCallback.invoke(result)
            }
        } catch (e: Exception) {
            val result = JSONObject()
            result["success"] = false
            result["message"] = "定位失败"
            AppLogger.log(TAG, "init result failure  $result")
            onResultCallback.invoke(result)
        }
    }

    /**
     * Same contract as getNewLocation, but uses LocationManager2, whose startLocation needs the
     * activity.
     */
    private fun getOldLocation(context: Activity, tinyAppId: String?, params: JSONObject, onResultCallback: (JSONObject) -> Unit, mDelegate: IBifrostTinyAppDelegate) {
        try {
            val lat = LocationManager2.getInstance().lastLatLng.latitude
            val lng = LocationManager2.getInstance().lastLatLng.longitude
            // A single result object serves both branches: the cached branch fills it directly,
            // and in the fresh request whichever callback fires writes into this same object.
            val result = JSONObject()
            // no cached position yet, request a fresh one
            if (lat.compareTo(0.0) == 0 && lng.compareTo(0.0) == 0) {
                LocationManager2.getInstance().startLocation(context, object : LocationCallback {
                    override fun onLocationSuccess(aLocation: AMapLocation?) {
                        result["success"] = true
                        result["message"] = "定位成功"
                        // aLocation is nullable, so a success can carry null latitude and
                        // longitude.
                        result["latitude"] = aLocation?.latitude
                        result["longitude"] = aLocation?.longitude
                        onResultCallback.invoke(result)
                    }

                    override fun onLocationFail(errorCode: Int, msg: String?) {
                        result["success"] = false
                        result["message"] = msg
                        onResultCallback.invoke(result)
                    }
                })
            } else {
                result["success"] = true
                result["message"] = "定位成功"
                result["latitude"] = lat
                result["longitude"] = lng
                onResultCallback.invoke(result)
            }
        } catch (e: Exception) {
            val result = JSONObject()
            result["success"] = false
            result["message"] = "定位失败"
            onResultCallback.invoke(result)
        }
    }

    /**
     * Returns true only when the experiment's versionArgs has "enable" parsing to the integer 1.
     * For example, "1" gives true, while "0", "true", a missing key, null args or no app instance
     * give false.
     */
    private fun isLocationManagerDeprecated() : Boolean {
        Utils.getApp()?.let {
            val args =
                AbTestManager.getInstance().getExperiment(
                    it,
                    "202412261613156232",
                    "202412261613161488"
                ).versionArgs
            val enable = args?.get("enable")?.toIntOrNull()
            return enable == 1
        }
        return false
    }

    override fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        onResultCallback: (JSONObject) -> Unit,
        mDelegate: IBifrostTinyAppDelegate
    ) {
        // The flag is read on every call, so a changed experiment value takes effect on the next
        // request.
        if (isLocationManagerDeprecated()) {
            getNewLocation(context, tinyAppId, params, onResultCallback, mDelegate)
        } else {
            getOldLocation(context, tinyAppId, params, onResultCallback, mDelegate)
        }

    }

    override fun onInitialized() {

    }


    override fun onFinalized() {


    }

}
