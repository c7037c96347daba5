package com.cytavel.advflowbundle.utils

import android.content.Context
import java.net.Inet4Address
import java.net.NetworkInterface

/** Device facts that attribution uploads carry. */
object AdvFlowDeviceUtil {
    /** The client's IPv4 address on its active network interface, or "" when there is none. */
    fun getClientInfo(context: Context): String {
        val info = NetworkInfo()
        info.ip = runCatching {
            NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
                .filter { it.isUp && !it.isLoopback }
                .flatMap { it.inetAddresses.toList() }
                .firstOrNull { it is Inet4Address }?.hostAddress
        }.getOrNull()
        return info.ip ?: ""
    }
}
