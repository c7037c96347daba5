package com.cytavel.rent.utils

import android.content.Context
import android.os.Build

/**
 * The "extra" part of the device info the rental pages ask for (DeviceInfoService,
 * MpaasDeviceInfoService): what describes the phone and the app without identifying the device,
 * so it is given with or without the user's consent to collect identifiers.
 */
object ExtraParamsUtils {

    fun getExtraParams(context: Context): Map<String, Any> {
        val metrics = context.resources.displayMetrics
        val versionName = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
        return mapOf(
            "brand" to (Build.BRAND ?: ""),
            "model" to (Build.MODEL ?: ""),
            "screenWidth" to metrics.widthPixels,
            "screenHeight" to metrics.heightPixels,
            "appVersion" to versionName
        )
    }
}
