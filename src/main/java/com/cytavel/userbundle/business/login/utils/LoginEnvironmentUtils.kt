/*
 * Answers login-flow environment questions from activity state and the package manager. It also
 * keeps the last login page in a single in-memory value shared by every caller of this object.
 */
package com.cytavel.userbundle.business.login.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.cytavel.userbundle.business.login.model.entity.HelloAppInfo

/**
 * 登录环境工具类
 */
object LoginEnvironmentUtils {

    /**
     * 上次停留的登录 page
     */
    private var lastPage = ""

     fun getLastPage(): String {
        return lastPage
    }

     fun setLastPage(lastPage: String) {
        this.lastPage = lastPage
    }

    /**
     * 判断 activity 是否存活
     */
    fun isActivityAlive(activity: Activity?): Boolean {
        // A null, finishing or destroyed activity all count as not alive.
        return activity != null && !activity.isFinishing && !activity.isDestroyed
    }

    /**
     * 判断是否安装支付宝
     */
    fun isAlipayInstalled(context: Context): Boolean {
        // Alipay counts as installed when some activity resolves the alipays scheme; any exception
        // thrown on the way is read as not installed.
        try {
            val uri = Uri.parse("alipays://platformapi/startApp")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            val resolveInfo = intent.resolveActivity(context.packageManager) // 查看是否有可处理该 scheme 的应用
            return resolveInfo != null
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * 获取指定应用的安装信息
     */
    fun getEasyBikeAppInfo(context: Context): HelloAppInfo {
        return try {
            // Throws when the package is absent, so the catch returns a default HelloAppInfo with
            // installed left at its default.
            val easyBikePackageInfo = context.packageManager.getPackageInfo("com.jingyao.easybike", 0)
            HelloAppInfo().apply {
                installed = true
                versionName = easyBikePackageInfo.versionName
                // longVersionCode exists from API 28 (P); older releases widen the int versionCode
                // to Long.
                versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    easyBikePackageInfo.longVersionCode
                } else {
                    easyBikePackageInfo.versionCode.toLong()
                }
            }
        } catch (e: Exception) {
            HelloAppInfo()
        }
    }
}
