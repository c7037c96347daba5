/*
 * Holds an optional Tracker2 and, through its companion, logs each hot-fix TrackEvent and passes
 * it to HotFixApiServer.reportUpdate for reporting.
 */
package com.cytavel.hotfix.track

import android.util.Log
import com.cytavel.hotfix.core.HelloHotFix
import com.cytavel.hotfix.server.HotFixApiServer
import com.cytavel.hotfix.util.AppInfoUtil
import com.cytavel.hotfix.util.TinkerManager

class HotFixTracker(private val tracker: Tracker2?) : Tracker2 {

    // 默认使用的
    private val defaultTracker by lazy { DefaultTracker() }

    /**
     * Built on first access; baseVersion becomes an empty string when TinkerManager yields no
     * application-like object or no application.
     */
    private val baseParams: HashMap<String, String?> by lazy {
        hashMapOf(
            "systemCode" to HelloHotFix.config.props.systemCode,
            "baseVersion" to (TinkerManager.getApplicationLike()?.application?.let { application ->
                AppInfoUtil.getBaseChannel(application)
            } ?: "")
        )
    }

    companion object {

        /**
         * 上报 打点 到 diting
         *
         * @param event 事件
         */
        fun track(event: TrackEvent) {
            // Interpolating the event calls TrackEvent.toString, so the log lists every field as
            // key=value lines.
            Log.d("hotfix", "trackHotFix2DiTing - $event")
            HotFixApiServer.reportUpdate(event)
        }
    }
}
