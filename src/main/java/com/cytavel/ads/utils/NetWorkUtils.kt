package com.cytavel.ads.utils

import android.content.Context
import java.net.Inet4Address
import java.net.NetworkInterface

/** The device's network facts for ad links. */
object NetWorkUtils {
    /** The first IPv4 address of an interface that is up, not loopback; "" when there is none. */
    fun getIPAddress(context: Context): String = runCatching {
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .filter { it.isUp && !it.isLoopback }
            .flatMap { it.inetAddresses.toList() }
            .firstOrNull { it is Inet4Address }?.hostAddress
    }.getOrNull() ?: ""
}
