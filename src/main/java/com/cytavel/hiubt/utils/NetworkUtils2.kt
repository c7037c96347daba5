package com.cytavel.hiubt.utils

import android.content.Context
import com.cytavel.networking.util.NetworkUtils

/**
 * The network type and the device's address.
 */
object NetworkUtils2 {
    @JvmStatic
    fun getNetworkType(context: Context): String = NetworkUtils.getNetworkType(context)

    @JvmStatic
    fun clientIp(context: Context): String = IpUtils.getLocalIp()
}
