/*
 * One Wi-Fi scan entry; every field is nullable and defaults to null.
 */
package com.cytavel.map.collection

class HLWiFiScanResult(
    val ssid: String? = null,
    val bssid: String? = null,
    val level: Int? = null,
    val timestamp: Long? = null
)
