package com.cytavel.hb.web.util

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager

/**
 * The kind of network the device is on now, as the offline package update decides by it whether a
 * new package may take effect at once.
 */
object NetworkUtils {

    enum class NetworkType {
        NETWORK_WIFI, NETWORK_5G, NETWORK_4G, NETWORK_3G, NETWORK_2G, NETWORK_UNKNOWN, NETWORK_NO
    }

    @Suppress("DEPRECATION")
    fun getNetworkType(context: Context): NetworkType {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val info = try {
            manager?.activeNetworkInfo
        } catch (e: SecurityException) {
            return NetworkType.NETWORK_UNKNOWN
        }
        if (info == null || !info.isConnected) return NetworkType.NETWORK_NO
        if (info.type == ConnectivityManager.TYPE_WIFI || info.type == ConnectivityManager.TYPE_ETHERNET) return NetworkType.NETWORK_WIFI
        if (info.type != ConnectivityManager.TYPE_MOBILE) return NetworkType.NETWORK_UNKNOWN
        return when (info.subtype) {
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA,
            TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM -> NetworkType.NETWORK_2G
            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A,
            TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA,
            TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP,
            TelephonyManager.NETWORK_TYPE_TD_SCDMA -> NetworkType.NETWORK_3G
            TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN -> NetworkType.NETWORK_4G
            TelephonyManager.NETWORK_TYPE_NR -> NetworkType.NETWORK_5G
            else -> NetworkType.NETWORK_UNKNOWN
        }
    }
}
