/*
 * Bundles the current Wi-Fi connection with the scan results; either may be null.
 */
package com.cytavel.map.collection

class HLWiFiInfo(
    val wifiConnectionInfo: HLWifiConnection? = null,
    val wifiScanResults: List<HLWiFiScanResult>? = null
)
