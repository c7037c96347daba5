/*
 * Helpers for working with other installed apps and for detecting repeated clicks. The interval
 * method shares the clickTime and frequency state across all callers. Intent resolution goes
 * through queryIntentActivity, which the lookup and launch methods use before acting.
 */
package com.cytavel.ads.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo

object ClickUtils {

    /**
     * Time of the click that opens the current counting window, shared by every interval caller.
     */
    private var clickTime = 0L
    private var frequency = 1

    fun findAppInfo(context: Context, intent: Intent): String {
        return findAppInfo(context, queryIntentActivity(context, intent))
    }

    /**
     * Each entry becomes "pkg-version," joined by "_", so two apps give "a-1.0,_b-2.0" once the
     * trailing comma is cut; any failure gives "".
     */
    fun findAppInfo(context: Context, infos: List<ResolveInfo>): String = runCatching {
        val joinToString  = infos.joinToString("_") {
            val pkg = it.activityInfo.packageName
            "$pkg-${getAppVersionName(context, pkg)},"
        }
        if (joinToString.endsWith(",")) joinToString.substring(0, joinToString.length - 1) else joinToString
    }.getOrDefault("")

    /**
     * 获取app名字版本号
     */
    fun getAppVersionName(context: Context, pkg: String): String {
        // Throws when the package is not installed, and findAppInfo catches that.
        return context.packageManager.getPackageInfo(pkg, 0).versionName
    }


    /**
     * 根据包名判断app是否启用
     */
    fun hasApkDisable(context: Context, pkg: String): Boolean {
        if (pkg.isBlank()) return false
        // Returns the package's enabled flag; a blank or unknown package gives false.
        return runCatching { context.packageManager.getApplicationInfo(pkg, 0).enabled }.getOrDefault(false)
    }

    /**
     * 根据包名判断app是否安装
     */
    fun hasApkInstalled(context: Context, pkg: String): Boolean = runCatching {
        context.packageManager.getPackageInfo(pkg, 0) != null
    }.getOrDefault(false)

    /**
     * 频繁点击，封装
     * @param times   几次
     * @param interval 小于多少毫秒
     * @param block   回调
     */
    fun interval(times: Int = 2, interval: Int = 1000, block: () -> Unit) {
        val nowMillis = System.currentTimeMillis()
        // Only a click past the window resets clickTime, so the window is measured from its first
        // click, not the latest one.
        if (nowMillis - clickTime > interval) {
            clickTime = nowMillis
        } else {
            // With times=3, a second click inside the window raises frequency to 2 and returns,
            // and the third raises it to 3 and runs the block.
            if (++frequency != times) return
            block.invoke()
        }
        // Reached after a new window opens or after the block runs, so counting restarts at 1.
        frequency = 1
    }


    fun queryIntentActivity(context: Context, intent: Intent): List<ResolveInfo> {
        return kotlin.runCatching {
            // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT; on failure
            // the result is an empty list.
            context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        }.getOrDefault(emptyList())

    }

    /**
     * 检查intent 对应是否有ResolveInfo。如果有说明设备安装了该App，则启动
     */
    fun queryIntentAndStart(context: Context, intent: Intent): Boolean {
        kotlin.runCatching {
            if (queryIntentActivity(context, intent).isNotEmpty()) {
                //重置intent
                intent.component = null
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Sets the browser application id extra to this app's package name.
                intent.putExtra("com.android.browser.application_id", context.packageName)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                // runCatching is inline, so this return exits the method, and a failure in
                // startActivity falls through to false.
                return true
            }
        }
        return false
    }

    /**
     * 通过包名打开app
     */
    fun queryIntentAndStartByPkg(context: Context, pkg: String): Boolean {
        // Null when the package is missing or has no launcher activity, and a failure in
        // startActivity below is not caught.
        val launchIntentForPackage = context.packageManager.getLaunchIntentForPackage(pkg)
        if (launchIntentForPackage != null) {
            launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            launchIntentForPackage.putExtra("com.android.browser.application_id", context.packageName)
            context.startActivity(launchIntentForPackage)
            return true
        }
        return false
    }

}
