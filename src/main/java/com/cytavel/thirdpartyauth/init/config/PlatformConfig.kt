/*
 * Holds one platform's name, fixed at construction, plus its app id, app key and an optional extra
 * Bundle, which the init overloads overwrite.
 */
package com.cytavel.thirdpartyauth.init.config

import android.os.Bundle

/**
 * 具体三方平台的配置
 */
class PlatformConfig(private val platform: String) {

    // 应用Id
    var appId: String? = null
    // 应用key
    var appKey: String? = null
    // 其他参数
    var bundle: Bundle? = null

    /**
     * Leaves any bundle set earlier in place.
     */
    fun init(appId: String, appKey: String) {
        this.appId = appId
        this.appKey = appKey
    }

    fun init(appId: String, appKey: String, bundle: Bundle) {
        this.appId = appId
        this.appKey = appKey
        this.bundle = bundle
    }

    fun getPlatform(): String {
        return platform
    }
}
