/*
 * Bundles an app id and an optional key-value map that a module's doInit receives.
 */
package com.cytavel.ads.library_ads_base.interfaces

/**
 * description   : 初始化SDK的参数
 */
class HBSDKParams(val appId: String) {
    var param: Map<String, Any>? = null
}
