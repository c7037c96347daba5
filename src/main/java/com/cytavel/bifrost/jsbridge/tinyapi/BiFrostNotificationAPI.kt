/*
 * Serves the notificationSetting bridge call and picks an action from the "method" param. One
 * method reports whether notifications are enabled. The other opens AndPermission's notification
 * permission request and reports the state afterwards. In both cases success mirrors whether
 * notifications are enabled, so false means turned off, not an error.
 */
package com.cytavel.bifrost.jsbridge.tinyapi

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import com.alibaba.fastjson.JSONObject
import com.cytavel.android.component.logger.core.AppLogger
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.yanzhenjie.permission.AndPermission

class BiFrostNotificationAPI : BaseBiFrostPlugin() {

    companion object {

        const val NOTIFICATION_KEY = "notificationSetting"

        const val TAG = "BiFrostNotifyAPI"

    }

    private fun goToNotificationSetting(activity: Activity, onResultCallback: (JSONObject) -> Unit){
        AppLogger.log(TAG," goToNotificationSetting")
        // Both the granted and denied outcomes re-read the real state instead of trusting the
        // permission result, so the reply shows the setting as it is after the user returns.
        AndPermission.with(activity).notification().permission()
            .onGranted { isNotificationsEnabled(activity, onResultCallback) }
            .onDenied { isNotificationsEnabled(activity, onResultCallback) }
            .start()
    }

    /**
     * success is true exactly when areNotificationsEnabled returns true; the message states open
     * or closed.
     */
    private fun isNotificationsEnabled(context: Context, onResultCallback: (JSONObject) -> Unit) {
        val isOpen = NotificationManagerCompat.from(context).areNotificationsEnabled()
        AppLogger.log(TAG," isOpen = $isOpen")
        val jsonObject = JSONObject()
        if (isOpen) {
            jsonObject["success"] = true
            jsonObject["message"] = "通知权限已开启"
        } else {
            jsonObject["success"] = false
            jsonObject["message"] = "通知权限已关闭"
        }
        onResultCallback.invoke(jsonObject)
    }

    override fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        onResultCallback: (JSONObject) -> Unit,
        mDelegate: IBifrostTinyAppDelegate
    ) {
        AppLogger.log(TAG,"BiFrostNotifyAPI")
        try {
            // A null appId is rejected before the method is read.
            if (tinyAppId == null) {
                val result = JSONObject()
                result["success"] = false
                result["message"] = "操作失败, appId 不能为空"
                onResultCallback.invoke(result)
                Log.d(TAG, "tinyAppId null")
                return
            }
            // The value is compared with string literals; any other method value, including none,
            // produces no reply.
            val method = params["method"]
            if (method == "getNotificationPerssion") {
                isNotificationsEnabled(context, onResultCallback)
            }else if (method == "goToNotificationSetting") {
                goToNotificationSetting(context, onResultCallback)
            }
        } catch (e: Exception) {
            val result = JSONObject()
            result["success"] = false
            result["exception"] = e.message
            result["message"] = "桥接异常"
            onResultCallback.invoke(result)
        }
    }

    override fun onInitialized() {

    }


    override fun onFinalized() {


    }

}
