/*
 * Answers bridge calls selected by the string under "method": "openSetting" opens this app's
 * system notification settings, and "getPushStatus" reports whether notifications are enabled
 * together with a stored timestamp. The status call can first record a new timestamp from the
 * nested "params" object, so the write and the read that follows happen in one call. Any other
 * method value does nothing and never invokes the callback.
 */
package com.cytavel.rent.bridge

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.annotation.BifrostService
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.startup.AppContextHolder

/**
 * 检测通知的service
 */
@BifrostService(name = "NotificationSettingsMp")
class NotificationSettingsMp : BaseBiFrostPlugin() {
    override fun onFinalized() {
    }

    override fun onInitialized() {
    }

    override fun doAction(
        context: Activity,
        action: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {
        // The cast needs "method" to be present as a string; otherwise it throws before any branch
        // runs.
        val method = params.get("method") as String
        if (method == "openSetting") {
            val intent = Intent()
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            when {
                // From Android O the settings screen reads the package from the platform extra;
                // older versions get the package name and uid under plain string keys.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                }
                else -> {
                    intent.putExtra("app_package", context.packageName)
                    intent.putExtra("app_uid", context.applicationInfo.uid)
                }
            }

            // The flag lets the settings screen start in its own task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
        else if (method == "getPushStatus") {
            val data = JSONObject()
            var isOpened = true
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Below API N there is no query, so the status stays at its default of true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                isOpened = manager.areNotificationsEnabled()
                data.put("status", isOpened)
            } else{
                data.put("status", isOpened)
            }
            val appContext = AppContextHolder.getApplication()
            val sharedPreferences = appContext.getSharedPreferences(
                "sp_hello_bike_app",
                Context.MODE_PRIVATE
            )
            // Only a present, non-empty openTimeStamp is stored, and it overwrites any earlier
            // value; for example "12345" is saved as the long 12345.
            if ((params.get("params") as? JSONObject)?.containsKey("openTimeStamp") == true) {
                val openTimeStamp = (params.get("params") as JSONObject).getString("openTimeStamp")
                if (openTimeStamp.isNotEmpty()) {
                    sharedPreferences.edit().putLong("firstPushNotificationTime", openTimeStamp.toLong()).apply()
                }
            }
            // Reads back 0 when no timestamp has ever been stored.
            val l = sharedPreferences.getLong("firstPushNotificationTime", 0L)
            data.put("lastOpenTimeStamp", l)

            callback(data)
        }
    }

}
