/*
 * Collects app identity values, package name and version from the user agent provider plus the
 * system code from AdsUtil, into an AppInfo used for requests.
 */
package com.cytavel.ads.utils

import android.content.Context
import com.cytavel.ads.base.http.request.info.AppInfo
import com.cytavel.useragent.UserAgentProvider
import java.util.UUID

/**
 * @description:APP相关信息
 */
object AppUtils {

    /** 生成uuid   */
    fun generateUUID(): String {
        return UUID.randomUUID().toString().replace("", "")
    }

    /**
     * 生成AppInfo
     */
    fun getAppInfo(context: Context): AppInfo {
        // Fills one new AppInfo and returns it, reading the system code from AdsUtil.adsConfig at
        // call time.
        return AppInfo().let {
            it.setVer(getAppVersionName(context))
            it.setPackageName(getAppPackageName(context))
            it.setSystemCode(AdsUtil.getSystemCode())
            it
        }
    }

    fun getAppPackageName(context: Context): String {
        return UserAgentProvider.getInstance(context).getPackageName()
    }

    fun getAppVersionName(context: Context): String {
        return UserAgentProvider.getInstance(context).getVersionName()
    }

}
