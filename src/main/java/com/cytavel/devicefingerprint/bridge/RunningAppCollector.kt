package com.cytavel.devicefingerprint.bridge

import android.app.ActivityManager
import android.content.Context
import com.cytavel.publicbundle.log.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The apps running beside this one (by package), collected for a page's risk check of one scene,
 * and of one order when the page names it. The system shows only what it lets this app see.
 */
object RunningAppCollector {

    private const val TAG = "RunningAppCollector"

    suspend fun collectRunningApps(context: Context, scene: String, orderInfo: JSONObject?): List<String> =
        withContext(Dispatchers.IO) {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val packages = activityManager.runningAppProcesses.orEmpty()
                .flatMap { it.pkgList?.asList().orEmpty() }
                .distinct()
            LogUtils.logInfoWithTag(TAG, "scene=$scene, orderInfo=$orderInfo, running=${packages.size}")
            packages
        }
}
