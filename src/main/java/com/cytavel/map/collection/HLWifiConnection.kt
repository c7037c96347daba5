/*
 * Current Wi-Fi link state; isConnected defaults to false and the other fields to null.
 */
package com.cytavel.map.collection

class HLWifiConnection(
    val isConnected: Boolean = false,
    val ssid: String? = null,
    val bssid: String? = null,
    val rssi: Int? = null,
    val linkSpeed: Int? = null
)
