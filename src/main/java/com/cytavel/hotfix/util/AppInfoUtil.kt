/*
 * Reads app identity values used by the hot-fix code: a channel with environment suffixes
 * stripped, the installed version name, and a stored base value kept in PatchInfoStore for change
 * detection.
 */
package com.cytavel.hotfix.util

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import com.cytavel.networking.json.AppInfo2

object AppInfoUtil {
    /**
     * E.g. channel "store_uat" becomes "store". A null channel gives an empty string.
     */
    fun getBaseChannel(context: Context): String {
        return (AppInfo2.getChannel(context) ?: "")
            .replace("_dev", "")
            .replace("_uat", "")
            .replace("_fat", "")
            .replace("_vuat", "")
    }

    fun getVersionName(app: Context): String {
        var pInfo: PackageInfo? = null
        try {
            pInfo = app.packageManager.getPackageInfo(app.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            // ignore
        }
        // Returns "unknown" if the package lookup fails. A null versionName becomes the text
        // "null" through the string concatenation.
        return if (pInfo != null) pInfo.versionName + "" else "unknown"
    }

    /**
     * Compares the stored value with the current stripped channel, not with the version name. The
     * result stays true until saveBaseVersion stores that channel.
     */
    fun hasBaseVersionChanged(context: Context): Boolean {
        val baseVer = getStoredBaseVersion(context)
        val curBaseVer = getBaseChannel(context)
        return baseVer != curBaseVer
    }

    fun getStoredBaseVersion(context: Context): String {
        return PatchInfoStore.getBaseApkVersion(context)
    }

    fun saveBaseVersion(context: Context) {
        val curBaseVer = getBaseChannel(context)
        PatchInfoStore.saveBaseApkVersion(context, curBaseVer)
    }
}
