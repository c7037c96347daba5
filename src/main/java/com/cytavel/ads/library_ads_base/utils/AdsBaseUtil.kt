/*
 * Shared helpers for reading the app's label string from its package info, reporting the debug
 * flag, and running work on the main thread, either at once or through one lazily created
 * main-looper handler.
 */
package com.cytavel.ads.library_ads_base.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import com.cytavel.ads.library_ads_base.constants.AdsBaseConfig
import com.cytavel.publicbundle.util.StringUtils2

object AdsBaseUtil {
    fun getAppName(context: Context): String {
        var appName = ""
        val packageManager = context.packageManager
        try {
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            val labelRes = packageInfo.applicationInfo.labelRes
            appName = StringUtils2.defaultIfEmpty(context.resources.getString(labelRes), "")
        } catch (e: PackageManager.NameNotFoundException) {
        }
        // The result stays an empty string when the package lookup throws NameNotFoundException.
        return appName
    }

    fun hasDebug(): Boolean {
        return AdsBaseConfig.debugble()
    }

    private val utilHandler by lazy { Handler(Looper.getMainLooper()) }

    fun runOnUiThread(runnable: Runnable) {
        // When already on the main thread, the runnable runs synchronously before this call
        // returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            utilHandler.post(runnable)
        }
    }

}
