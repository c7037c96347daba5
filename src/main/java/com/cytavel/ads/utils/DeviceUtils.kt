/*
 * Collects device, locale and display facts from Build, resources and the window manager and packs
 * them into a request DeviceInfo. getDeviceInfo is the aggregator; the other members can also be
 * used on their own, and each one reads the current system state on every call without caching.
 */
package com.cytavel.ads.utils

import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.os.Build
import android.os.LocaleList
import android.view.WindowManager

import com.cytavel.ads.base.http.request.info.DeviceInfo
import com.cytavel.ads.base.http.request.info.Screen
import com.cytavel.device.DeviceIdProvider
import com.cytavel.useragent.UserAgentProvider

import java.util.Locale

object DeviceUtils {

    /**
     * 获取系统版本号名字
     * 例如：5.1.1、6.0.1、7.0、7.1.1、8.0、8.1.0...
     *
     * @return 系统版本号名字
     */
    val sDKVersionName: String
        get() = Build.VERSION.RELEASE

    val manufacturer: String
        get() = Build.MANUFACTURER

    val model: String
        get() = Build.MODEL

    val sysLanguage: String
        get() {
            // From Android N the first entry of the user's locale list is used; older versions
            // fall back to the JVM default locale.
            val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleList.getDefault()[0]
            } else {
                Locale.getDefault()
            }
            // Example: English in the US gives "en-US"; a locale without a country leaves a
            // trailing dash such as "en-".
            return "${locale.language}-${locale.country}"
        }

    /**
     * 获取设备唯一值 Android ID
     *
     * @param context 上下文环境
     * @return Android ID
     */
    fun getAndroidID(context: Context): String {
        return DeviceIdProvider.getAndroidId(context)
    }


    fun getImei(context: Context): String {
        // A null IMEI becomes an empty string, so the hash calls in getDeviceInfo always receive a
        // non-null value.
        return DeviceIdProvider.getImei(context) ?: ""
    }

    fun getScreenDensityDpi(context: Context): Int {
        val metrics = context.resources.displayMetrics
        return metrics.densityDpi
    }

    fun getDeviceInfo(context: Context): DeviceInfo {
        val deviceInfo = DeviceInfo()
        deviceInfo.ua = UserAgentProvider.getInstance(context).userAgent
        deviceInfo.os_v = sDKVersionName
        // Both version fields receive the same release string, for example "8.1.0".
        deviceInfo.osv = sDKVersionName
        deviceInfo.deviceModel = model
        deviceInfo.make = manufacturer
        deviceInfo.language = sysLanguage
        deviceInfo.screen = getScreen(context)
        deviceInfo.dpi = getScreenDensityDpi(context)
        deviceInfo.orientation = getScreenRotation(context)
        deviceInfo.imei = getImei(context)
        // Hashes are taken from the already stored imei and dpid, so these lines must stay after
        // those assignments.
        deviceInfo.didsha1 = EncryptUtils.encryptSHA1ToString(deviceInfo.imei)
        deviceInfo.didmd5 = EncryptUtils.encryptMD5ToString(deviceInfo.imei)
        deviceInfo.dpid = getAndroidID(context)
        deviceInfo.dpidsha1 = EncryptUtils.encryptSHA1ToString(deviceInfo.dpid)
        deviceInfo.dpidmd5 = EncryptUtils.encryptMD5ToString(deviceInfo.dpid)
        return deviceInfo
    }

    fun getScreenRotation(context: Context): Int {
        val configuration = context.resources.configuration
        val ori = configuration.orientation
        // Only portrait maps to 0; landscape and an undefined orientation both report 90.
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            return 0
        } else {
            return 90
        }
    }

    fun getScreen(context: Context): Screen {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val point = Point()
        // getRealSize gives the full display size in pixels, including areas covered by system
        // bars, in the current rotation.
        windowManager.getDefaultDisplay().getRealSize(point)
        val screen = Screen()
        screen.width = point.x
        screen.height = point.y
        return screen
    }
}
