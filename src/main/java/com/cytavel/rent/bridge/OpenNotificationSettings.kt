/*
 * Exposes two hybrid methods under the "open/settings" service, both using the service's current
 * activity. One reports the notification permission to the JS side through the call's callback id.
 * The other opens this app's system notification settings.
 */
package com.cytavel.rent.bridge

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import com.alibaba.fastjson.JSON
import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService

@HybridService(name = "open/settings")
class OpenNotificationSettings : BaseHybridService() {

    companion object

    @HybridMethod
    fun hasNotificationPermission(jsCallProto: JsCallProto) {
        val context = activity
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // On API N and later the enabled flag is serialized to JSON, giving "true" or "false";
        // older versions always answer "true".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val isOpened = manager.areNotificationsEnabled()
            jsCallbackHandler.callbackOk(JSON.toJSONString(isOpened), jsCallProto.callbackId)
        } else {
            jsCallbackHandler.callbackOk("true", jsCallProto.callbackId)
        }
    }

    @HybridMethod
    fun openNotificationSet(jsCallProto: JsCallProto) {

        val intent = Intent()
        val context = activity
        intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
        // Builds the same intent as the bridge plugin: the platform package extra from O, plain
        // package and uid keys before it; no callback is sent back.
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            }
            else -> {
                intent.putExtra("app_package", context.packageName)
                intent.putExtra("app_uid", context.applicationInfo.uid)
            }
        }

        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }
}
