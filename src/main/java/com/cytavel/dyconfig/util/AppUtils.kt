/*
 * Android helpers for the version name, a stored ssid, the current Application and the app label.
 * getApplication caches the Application found by reflection on ActivityThread. getVersionName and
 * getAppName swallow lookup errors and return fallback strings.
 */
package com.cytavel.dyconfig.util

import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.text.TextUtils
import com.cytavel.publicbundle.sp.SharedPrefsHelper
import java.lang.reflect.InvocationTargetException
import java.util.UUID

internal object AppUtils {
    private var cachedApplication: Application? = null

    @JvmStatic
    fun getVersionName(context: Context?): String {
        // context must be non-null, because the catch covers only NameNotFoundException.
        var pi: PackageInfo? = null
        try {
            pi = context!!.packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
        }

        return if (pi != null) {
            pi.versionName + ""
        } else "unknown"
    }

    @JvmStatic
    fun getOrCreateSsid(context: Context): String {
        var ssid = SharedPrefsHelper.getInstance(context).getStringOrNull("sp_app_ssid")
        // When the stored value is missing or empty, a random UUID string is generated and saved
        // under sp_app_ssid, so later calls return that same value.
        if (TextUtils.isEmpty(ssid)) {
            ssid = UUID.randomUUID().toString().replace("", "")
            SharedPrefsHelper.getInstance(context).putString2("sp_app_ssid", ssid)
        }
        return ssid
    }

    fun getApplication(): Application {
        // Only a successful lookup is cached. A failed lookup throws and leaves the cache null, so
        // the next call retries the reflection.
        if (cachedApplication == null) {
            cachedApplication = loadApplication()
        }
        return cachedApplication!!
    }

    // 通过反射从 ActivityThread 获取当前 Application
    private fun loadApplication(): Application {
        var application: Application? = null
        try {
            val activityThreadClass = Class.forName("android.app.ActivityThread")
            val activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null)
            // A null from getApplication throws NullPointerException, which none of the catches
            // handle, so it propagates directly.
            application = (activityThreadClass
                .getMethod("getApplication").invoke(activityThread)
                ?: throw NullPointerException("u should init first")) as Application?
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }
        // Null here means a reflection failure was caught and printed above.
        if (application == null) {
            throw NullPointerException("u should init first")
        }
        return application
    }

    fun getAppName(context: Context): String {
        var appName = "cytavel"
        try {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            val labelRes = packageInfo.applicationInfo.labelRes
            // Reads the label resource id. A literal-string label leaves labelRes 0, getString
            // throws, and the catch keeps the "cytavel" default.
            appName = context.resources.getString(labelRes)
            if (appName.length == 0) appName = "cytavel"
        } catch (e: Throwable) {
        }

        return appName
    }
}
