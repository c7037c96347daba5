package com.cytavel.map.location.amap.utils

import android.content.Context
import android.net.wifi.WifiManager

/** Whether the device's Wi-Fi is switched on (it helps network location). */
object WifiSwitch {
    fun isWifiOpen(context: Context): Boolean =
        (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager)?.isWifiEnabled ?: false
}
