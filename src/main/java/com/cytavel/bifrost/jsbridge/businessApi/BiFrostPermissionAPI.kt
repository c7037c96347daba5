/*
 * Answers permission queries and requests from tiny app pages through one bridge entry, where the
 * method field picks the action. The location-permission and location-setting checks reply
 * immediately. The show...Dialog methods go through showPermissionDialog, which asks the user with
 * caller-supplied title and content and replies only when its listener fires. checkPermission is
 * handed to PermissionUtils along with the same callback. An unknown method gets no reply, and any
 * exception thrown synchronously is answered with success false.
 */
package com.cytavel.bifrost.jsbridge.businessApi

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.LocationManager
import android.provider.Settings
import com.alibaba.ariver.kernel.common.RVProxy
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.annotation.BifrostService
import com.cytavel.bifrost.jsbridge.businessApi.permission.PermissionUtils
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.bundlelibrary.permission.PermissionHelper
import com.cytavel.bundlelibrary.permission.PermissionListener
import com.mpaas.mriver.base.proxy.ApiPermissionConfigManagerProxy
import com.yanzhenjie.permission.AndPermission

@BifrostService(name = "bifrostPermission")
class BiFrostPermissionAPI : BaseBiFrostPlugin() {
    override fun doAction(
        context: Activity,
        uuid: String?,
        jsonObject: JSONObject,
        callback: (JSONObject) -> Unit,
        bifrostTinyAppDelegate: IBifrostTinyAppDelegate
    ) {
        try {
            var method = jsonObject.get("method")
            if (method == "hasLocationPermission") {
                val isAuthorizedLocation = AndPermission.hasPermissions(
                    context,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
                var successObject = JSONObject()
                // The flag goes under hasLocationPermission, and success is true either way;
                // success false is used only for exceptions.
                successObject["hasLocationPermission"] = isAuthorizedLocation
                successObject["success"] = true
                successObject["message"] = if (isAuthorizedLocation)  "已授权定位权限" else "未授权定位权限"
                callback.invoke(successObject)
            }
            else if (method == "showLocationPermissionDialog") {
                showPermissionDialog(context, uuid , jsonObject,"location",listOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION),callback)
            }
            else if (method == "showCameraPermissionDialog") {
                showPermissionDialog(context, uuid , jsonObject,"camera",listOf(
                    Manifest.permission.CAMERA),callback)
            }
            else if (method == "showAlbumPermissionDialog") {
                // Album access is requested as external storage write and read.
                showPermissionDialog(context, uuid , jsonObject,"album",listOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE),callback)
            }
            else if (method == "showAudioRecordPermissionDialog") {
                showPermissionDialog(context, uuid , jsonObject,"audioRecord",listOf(
                    Manifest.permission.RECORD_AUDIO),callback)
            }
            else if(method == "isLocationEnabled") {
                // The system location mode is read first, and any mode other than
                // LOCATION_MODE_OFF counts as enabled.
                val status = try {
                    Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF
                } catch (e: Settings.SettingNotFoundException) {
                    // 部分系统无法获取，尝试使用其他LocationManager判断
                    try {
                        val manager = context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                        // The fallback checks only the GPS provider, so a device with only network
                        // location reads as off here. Any failure in this path is also treated as
                        // disabled.
                        manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    } catch (ex: Exception) {
                        false
                    }
                }
                var successObject = JSONObject()
                successObject["isLocationEnabled"] = status
                successObject["success"] = true
                successObject["message"] = if (status)  "已开启定位能力" else "未开启定位能力"
                callback.invoke(successObject)
            }
            else if (method == "checkPermission") {
                // PermissionUtils replies through the same callback, so this branch sends nothing
                // itself.
                PermissionUtils.checkPermission(context, uuid , jsonObject,callback)
            }
        } catch (e: Exception) {
            var successObject = JSONObject()
            successObject["success"] = false
            successObject["message"] = "出错拉"
            successObject["exception"] = e.message
            callback.invoke(successObject)
        }
    }

    override fun onInitialized() {

    }

    override fun onFinalized() {

    }

    /**
     * Requests the given permissions behind a dialog and reports the result under a key built from
     * title. For example, the title camera gives the key cameraAuthorized.
     */
    private fun showPermissionDialog(
        context: Context,
        uuid: String?,
        jsonObject: JSONObject,
        title:String,
        permissionList:List<String>,
        callback: (JSONObject) -> Unit
    ){
        // Both texts must be present as strings. Otherwise the cast throws before any dialog
        // appears, and doAction's catch replies with success false.
        val popTitle = jsonObject.get("popTitle") as String
        val popContent = jsonObject.get("popContent") as String

        PermissionHelper.requestPermissions(
            context,
            popTitle, popContent,
            object : PermissionListener {
                // A denial is still reported as a successful call: success is true and only the
                // Authorized flag is false.
                override fun onPermissionDenied() {
                    var successObject = JSONObject()
                    successObject["${title}Authorized"] = false
                    successObject["success"] = true
                    successObject["message"] = "未授权权限"
                    callback.invoke(successObject)
                }

                override fun onPermissionGranted() {
                    // On grant, the scope.<title> permission (for example scope.location) is
                    // recorded as granted for this uuid through the mini-program permission config
                    // proxy. The reply is sent after that.
                    var permissionProxy = RVProxy.get(
                        ApiPermissionConfigManagerProxy::class.java
                    )
                    permissionProxy.setPermissionState(
                        uuid, "scope.${title}", true
                    )
                    var successObject = JSONObject()
                    successObject["${title}Authorized"] = true
                    successObject["success"] = true
                    successObject["message"] = "已授权权限"
                    callback.invoke(successObject)
                }
            }, true, *permissionList.toTypedArray()
        )
    }
}
