package com.cytavel.abtest.core.config

/** What AbTestManager.init is given at start: app name, environment, user and location. */
class AbTestContext {
    private var appName: String? = null
    private var env: String? = null
    private var userInfo: AbUserInfo? = null
    private var locationInfo: AbLocationInfo? = null

    fun getAppName(): String? = appName
    fun setAppName(appName: String?) { this.appName = appName }
    fun getEnv(): String? = env
    fun setEnv(env: String?) { this.env = env }
    fun getUserInfo(): AbUserInfo? = userInfo
    fun setUserInfo(userInfo: AbUserInfo?) { this.userInfo = userInfo }
    fun getLocationInfo(): AbLocationInfo? = locationInfo
    fun setLocationInfo(locationInfo: AbLocationInfo?) { this.locationInfo = locationInfo }
}
