/*
 * Holds the credentials for one named payment platform; the fields stay null until an init
 * overload fills them, and the two-argument overload leaves bundle unchanged.
 */
package com.cytavel.paycommon.init.config

import android.os.Bundle

class PayPlatformConfig constructor(val platform: String) {
    var appId: String? = null
    var appKey: String? = null
    var bundle: Bundle? = null

    fun init(appId: String, appKey: String) {
        this.appId = appId
        this.appKey = appKey
    }

    fun init(appId: String, appKey: String, bundle: Bundle) {
        this.appId = appId
        this.appKey = appKey
        this.bundle = bundle
    }
}
