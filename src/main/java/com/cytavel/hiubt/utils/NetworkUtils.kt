package com.cytavel.hiubt.utils

import android.content.Context
import com.cytavel.networking.util.NetworkUtils as DeviceNetwork

/**
 * Whether the device is online, and its network type.
 */
object NetworkUtils {
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean = DeviceNetwork.isNetworkAvailable(context)

    @JvmStatic
    fun isConnected(context: Context): Boolean = DeviceNetwork.isNetworkAvailable(context)

    @JvmStatic
    fun getNetworkState(context: Context): String = DeviceNetwork.getNetworkType(context)
}
