// Stand-in for the platform permission library's setup (com.yanzhenjie.platform, not served):
// PlatformPermissionConfig.init keeps the options (debug mode, whether the delayed-permission alert
// is closed, the tracking callback) for the permission requests that read them.
package com.yanzhenjie.platform

interface PlatformPermissionCallback {
    fun trackPoint(pointId: String, categoryId: String, businessInfo: HashMap<String, String>)
}

class PlatformPermissionOptions {
    var debugMode = false
    var closeDelayAlert = false
    var callback: PlatformPermissionCallback? = null
}

object PlatformPermissionConfig {
    @JvmStatic
    var options = PlatformPermissionOptions()
        private set

    @JvmStatic
    fun init(options: PlatformPermissionOptions) {
        this.options = options
    }
}
