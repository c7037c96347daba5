/*
 * Starts the HelloHotFix client from device, user and build details and points it at a gateway
 * chosen by environment. When HiUbtManager reports suppression, it starts at once. Otherwise it
 * waits for the first PortalActivity to be created, starts there and then removes its own
 * lifecycle listener. The task runs only after NetTask.
 */
package com.cytavel.atlas.application.task.delaytask

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.blankj.utilcode.util.MetaDataUtils
import com.cytavel.atlas.application.task.NetTask
import com.cytavel.atlas.business.portal.PortalActivity
import com.cytavel.bundlelibrary.util.DeviceInfoUtil
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.gateway.GatewayConfig
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hotfix.core.HotFixConfig
import com.cytavel.hotfix.core.HelloHotFix
import com.cytavel.hotfix.core.HotFixProps
import com.cytavel.hotfix.track.HotFixTracker
import com.cytavel.hotfix.track.Tracker2
import com.cytavel.rentcar.R
import com.cytavel.startup.task.Task
import java.util.Collections

class HotFixTask(
        private val context: Context,
        private val isRelease: Boolean,
        private val env: String
) : Task() {

    override fun run() {
        if (HiUbtManager.getInstance().isSuppressed) {
            boost()
        } else {
            // The context must be the Application itself, because this cast fails for any other
            // Context.
            val app = context as Application
            app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                // Activities other than PortalActivity return early. The first PortalActivity
                // triggers boost and unregisters the listener, so later portal screens do not
                // start it again.
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    (activity as? PortalActivity) ?: return
                    boost()
                    app.unregisterActivityLifecycleCallbacks(this)
                }

                override fun onActivityStarted(activity: Activity) {
                }

                override fun onActivityResumed(activity: Activity) {
                }

                override fun onActivityPaused(activity: Activity) {
                }

                override fun onActivityStopped(activity: Activity) {
                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                }

                override fun onActivityDestroyed(activity: Activity) {
                }
            })
        }

    }

    private fun boost() {
        // Unknown env values fall back to the dev gateway, so "qa" picks the same URL as "dev". A
        // server URL G set in GatewayConfig overrides all of them and becomes G/api.
        val serverUrl = when (env) {
            "pro" -> "https://mobileconfig-gateway.example/api"
            "fat" -> "https://fat-mobileconfig-gateway.example/api"
            "uat" -> "https://uat-mobileconfig-gateway.example/api"
            "dev" -> "https://dev-mobileconfig-gateway.example/api"
            else -> "https://dev-mobileconfig-gateway.example/api"
        }.let { envUrl ->
            // A configured server (GatewayConfig.setServerUrl) serves the hot-fix calls instead.
            GatewayConfig.getInstance().serverUrl?.let { "$it/api" } ?: envUrl
        }
        // A missing IMEI, user id or channel is sent as an empty string instead of null.
        val props = HotFixProps(
                DeviceInfoUtil.getImei(context) ?: "",
                UserDbHelper.getInstance().currentUser().userId() ?: "",
                "",
                MetaDataUtils.getMetaDataInApp("SYSTEM_CODE_KEY"),
                DeviceInfoUtil.getChannel(context) ?: "",
                arrayOf("GooglePlay"),
                context.getString(R.string.build_code)
        )
        // The first builder argument is the inverse of isRelease, so it is true for non-release
        // builds.
        val config = HotFixConfig.HotFixConfigBuilder(!isRelease, props)
                .withServerUrl(serverUrl)
                .withTrackComponent(HotFixTracker(HotFixTrackListener()))
                .build()
        HelloHotFix.start(context, config)
    }

    override fun dependsOn(): List<Class<out Task>> = Collections.singletonList(NetTask::class.java)

    /**
     * Implements Tracker2 without overriding any member, so only its defaults apply.
     */
    class HotFixTrackListener : Tracker2
}
