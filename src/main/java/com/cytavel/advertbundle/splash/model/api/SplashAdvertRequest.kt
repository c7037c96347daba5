/*
 * Parameters for the splash ad configuration request, tagged with the client.init.getConfigData
 * action. Every field is read from device, app, user and location helpers once, as the object is
 * constructed. A new instance is therefore needed to pick up changed values such as the city or
 * user.
 */
package com.cytavel.advertbundle.splash.model.api

import android.os.Build
import com.cytavel.bundlelibrary.util.AppInfoUtils
import com.cytavel.bundlelibrary.util.FontUtils
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.mapbundle.LocationManager2
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2
import com.cytavel.networking.http.core.HttpSdk
import com.cytavel.publicbundle.util.SystemUtils

/**
 * Desc:开屏广告配置请求
 */
@ActionValue("client.init.getConfigData")
class SplashAdvertRequest : BaseRequest2() {

    /**
     * 平台类型
     */
    val platform: Int = 1

    /**
     * Read from HttpSdk.context at construction, like the app version, channel and device number
     * below.
     */
    val identifier: String? = FontUtils.getIdentifier(HttpSdk.context)

    /**
     * 当前版本号
     */
    val appVersion: String? = AppInfoUtils.getVersionName(HttpSdk.context)

    /**
     * 当前手机型号
     */
    val phoneMode: String? = Build.MODEL

    /**
     * 手机系统版本
     */
    val osVersion: String? = Build.VERSION.RELEASE

    /**
     * 渠道
     */
    val sourceId: String? = AppInfoUtils.getChannel(HttpSdk.context)

    /**
     * 用户id
     */
    val userId: String? = UserDbHelper.getInstance().getUserInfo().getUserId()

    /**
     * 设备号
     */
    val imei: String? = SystemUtils.getDeviceIdCompat(HttpSdk.context)

    /**
     * 城市code
     */
    val cityCode: String? = LocationManager2.getInstance().cityCode

    /**
     * 区域code
     */
    val adCode: String? = LocationManager2.getInstance().adCode
}
