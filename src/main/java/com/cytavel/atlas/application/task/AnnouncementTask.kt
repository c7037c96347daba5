/*
 * Startup task that reads the announcement loop interval from the Platform config module. It then
 * initializes AnnouncementConfig with the platform Retrofit, that interval, and a handler that
 * opens links through IntentNavigator.
 */
package com.cytavel.atlas.application.task

import android.app.Application

import com.cytavel.bundlelibrary.util.IntentNavigator
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.gateway.ApiGateway
import com.cytavel.library.announcement.AnnouncementConfig
import com.cytavel.library.announcement.AnnouncementConfig2
import com.cytavel.startup.task.Task
import com.cytavel.startup.v2.task.TaskManager

class AnnouncementTask(val context: Application) : Task() {
    /**
     * Waits on NetTask, and also on TangramInitTask when the v2 task manager is enabled.
     */
    override fun dependsOn(): MutableList<Class<out Task>> {
        return mutableListOf<Class<out Task>>().apply {
            add(NetTask::class.java)
            if (TaskManager.getInstance().isV2Enable) {
                add(TangramInitTask::class.java)
            }
        }
    }

    override fun run() {
        val repeatIntervalStr = ConfigCenterManager.getInstance()
            .getModuleTweak("Platform")
            .getString("announcement_loop_time", "3000")
        // The interval can only grow above 3000: "5000" gives 5000 and "1000" stays 3000. An
        // unparsable value such as "abc" throws, the exception is ignored, and the interval stays
        // 3000.
        var repeatInterval = 3000L;
        if (repeatIntervalStr.isNullOrEmpty().not()) {
            try {
                val repeatIntervalLong = repeatIntervalStr!!.toLong();
                if (repeatIntervalLong > repeatInterval) {
                    repeatInterval = repeatIntervalLong;
                }
            } catch (e: Exception) {
            }
        }
        AnnouncementConfig.init(
            context,
            AnnouncementConfig2(
                ApiGateway.accessor.retrofit("platform"),
                repeatInterval,
                { ctx, link ->
                    IntentNavigator.from(ctx)
                        .url(link)
                        .start()
                }
            )
        )
    }
}
