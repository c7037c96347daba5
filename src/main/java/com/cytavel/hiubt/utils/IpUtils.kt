package com.cytavel.hiubt.utils

import android.content.Context
import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * The device's addresses: the first non-loopback IPv4 address of its interfaces. The public
 * (WAN) address is not visible on the device and is reported empty.
 */
object IpUtils {
    @JvmStatic
    fun init(context: Context) {
    }

    @JvmStatic
    fun getWanIp(): String = ""

    @JvmStatic
    fun getLocalIp(): String = try {
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .flatMap { it.inetAddresses.toList() }
            .firstOrNull { !it.isLoopbackAddress && it is Inet4Address }?.hostAddress ?: ""
    } catch (e: Exception) {
        ""
    }

    @JvmStatic
    fun getIpAddress(): String = getLocalIp()
}
