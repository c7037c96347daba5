/*
 * Mutable settings for Gee collection: two timing values with their TimeUnit, a record cap, an app
 * ID, an enable switch and a server URL.
 */
package com.cytavel.devicefingerprint.entity

import java.util.concurrent.TimeUnit

class GeeSDKConfig {
    /**
     * 每次上报间隔
     */
    var initialDelay: Long = 60

    var period: Long = 120
    /**
     * 暂定读取前500条
     */
    var maxCount: Long = 500
    /**
     * 应用ID
     */
    var appId: String = "YOUR_GEE_APP_ID"

    var unit = TimeUnit.SECONDS

    /**
     * true 开启GEE采集
     */
    var enable = true

    var serverUrl:String = "https://device-fingerprint.example"


}
