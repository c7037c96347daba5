/*
 * Server-supplied settings for fingerprint collection: the source and app IDs, a token cache time,
 * a timeout in milliseconds, an on/off switch, a notification ID and the collection URL.
 */
package com.cytavel.devicefingerprint.entity

class ServerDeviceInfoConfigResp {
    /**
     * 来源Id
     */
    var sourceId: String? = null

    /**
     * 应用Id
     */
    var appId: String? = null

    /**
     * 获取的设备指纹token缓存时间
     */
    var setCacheTime: Int = 50
    /**
     * 获取指纹设备超时时间:5 * 1000
     */
    var setTimeout: Int = 5000

    /**
     * 是否启动获取指纹逻辑
     */
    var newSdkSwitch: Boolean = false

    /**
     * 通知Id
     */
    var appTraceEventId: String? = null

    /**
     * 设备指纹采集接口地址
     */
    var setUrl: String? = null


}
