package com.cytavel.device

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.provider.Settings
import java.net.NetworkInterface

/**
 * Device identifiers, read only once the user has agreed to the privacy policy (the
 * "sp_is_user_agree_privacy" flag of "sp_hello_bike_app"). The IMEI is closed to apps and reads
 * as empty.
 */
object DeviceIdProvider {

    @JvmStatic
    fun canCollect(context: Context): Boolean =
        context.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE)
            .getBoolean("sp_is_user_agree_privacy", false)

    @JvmStatic
    fun isAvailable(context: Context): Boolean = canCollect(context)

    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getAndroidId(context: Context): String =
        if (canCollect(context)) Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: "" else ""

    @JvmStatic
    fun getDeviceId(context: Context): String? = getAndroidId(context).ifEmpty { null }

    @JvmStatic
    fun getImei(context: Context): String = ""

    /** The wlan0 hardware address as aa:bb:..., or "" without one or before consent. */
    @JvmStatic
    fun getMac(context: Context): String {
        if (!canCollect(context)) return ""
        return try {
            NetworkInterface.getByName("wlan0")?.hardwareAddress
                ?.joinToString(":") { "%02x".format(it) } ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    @JvmStatic
    fun getMacAddress(context: Context): String = getMac(context)

    @JvmStatic
    fun getRunningAppProcesses(context: Context): MutableList<ActivityManager.RunningAppProcessInfo>? =
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).runningAppProcesses
}
