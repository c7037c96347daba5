package com.cytavel.useragent

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.telephony.TelephonyManager
import com.cytavel.networking.json.AppInfo2
import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * The app's user agent: the system's HTTP agent followed by the app's package and version.
 */
class UserAgentProvider private constructor(private val context: Context) {

    fun getPackageName(): String = context.packageName

    fun getVersionName(): String = AppInfo2.getAppVersion(context)

    fun getUserAgent(): String {
        val system = System.getProperty("http.agent")
            ?: "Dalvik (Linux; U; Android ${Build.VERSION.RELEASE}; ${Build.MODEL})"
        return "$system ${getPackageName()}/${getVersionName()}"
    }

    fun ip(): String = runCatching {
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .filter { it.isUp && !it.isLoopback }
            .flatMap { it.inetAddresses.toList() }
            .firstOrNull { it is Inet4Address }?.hostAddress
    }.getOrNull() ?: ""

    /** 0 none, 1 wifi, 2 mobile, 3 other. */
    fun connectionType(): Int = try {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val info = manager?.activeNetworkInfo
        when {
            info == null || !info.isConnected -> 0
            info.type == ConnectivityManager.TYPE_WIFI -> 1
            info.type == ConnectivityManager.TYPE_MOBILE -> 2
            else -> 3
        }
    } catch (e: SecurityException) {
        0
    }

    fun carrier(): String =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkOperatorName ?: ""

    companion object {
        @Volatile
        private var instance: UserAgentProvider? = null

        @JvmStatic
        fun getInstance(context: Context): UserAgentProvider =
            instance ?: synchronized(this) {
                instance ?: UserAgentProvider(context.applicationContext).also { instance = it }
            }

        @JvmStatic
        fun get(context: Context): UserAgentProvider = getInstance(context)
    }
}
