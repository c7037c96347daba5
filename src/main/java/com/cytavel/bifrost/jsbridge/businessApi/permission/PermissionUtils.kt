package com.cytavel.bifrost.jsbridge.businessApi.permission

import android.Manifest
import android.content.Context
import com.alibaba.fastjson.JSONObject
import com.yanzhenjie.permission.AndPermission

/**
 * The permission plugin's "checkPermission": whether the app holds the permissions of the scope the
 * call names ("permission": location, camera, album, audioRecord, as its dialogs name them), without
 * asking the user. The answer carries "<scope>Authorized"; an unknown scope is refused.
 */
object PermissionUtils {

    private val SCOPES = mapOf(
        "location" to arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
        "camera" to arrayOf(Manifest.permission.CAMERA),
        "album" to arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
        "audioRecord" to arrayOf(Manifest.permission.RECORD_AUDIO)
    )

    fun checkPermission(context: Context, uuid: String?, jsonObject: JSONObject, callback: (JSONObject) -> Unit) {
        val scope = jsonObject.getString("permission")
        val permissions = SCOPES[scope]
        val result = JSONObject()
        if (permissions == null) {
            result["success"] = false
            result["message"] = "unknown permission: $scope"
        } else {
            val granted = AndPermission.hasPermissions(context, *permissions)
            result["${scope}Authorized"] = granted
            result["success"] = true
            result["message"] = if (granted) "已授权权限" else "未授权权限"
        }
        callback.invoke(result)
    }
}
