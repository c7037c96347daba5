package com.cytavel.networking.json

import android.content.Context
import android.content.pm.PackageManager

/**
 * The app's version and channel, read from its package.
 */
object AppInfo2 {

    @JvmStatic
    fun getAppVersion(context: Context): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }

    /** The version name without a "-suffix", e.g. "6.5.0-beta" gives "6.5.0". */
    @JvmStatic
    fun getSplitBarVersionName(context: Context): String = getAppVersion(context).substringBefore('-')

    /** The "CHANNEL" meta-data of the application, or null. */
    @JvmStatic
    fun getChannel(context: Context): String? = try {
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.get("CHANNEL")?.toString()
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
}
