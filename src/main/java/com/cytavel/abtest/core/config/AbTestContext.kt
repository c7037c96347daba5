package com.cytavel.abtest.core.config

/** What AbTestManager.init is given at start: app name, environment, user and location. */
class AbTestContext {
    var appName: String? = null
        private set
    var env: String? = null
        private set
    var userInfo: AbUserInfo? = null
        private set
    var locationInfo: AbLocationInfo? = null
        private set

    fun setAppName(appName: String?) { this.appName = appName }
    fun setEnv(env: String?) { this.env = env }
    fun setUserInfo(userInfo: AbUserInfo?) { this.userInfo = userInfo }
    fun setLocationInfo(locationInfo: AbLocationInfo?) { this.locationInfo = locationInfo }
}
