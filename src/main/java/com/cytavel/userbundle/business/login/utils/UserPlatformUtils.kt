/*
 * Holds small login helpers: a process-wide last-page string, a check that an activity can still
 * be used, and checks for whether the Alipay or WeChat apps are present. Both install checks
 * return false on any exception instead of throwing.
 */
package com.cytavel.userbundle.business.login.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 登录平台相关工具类
 *
 */
object UserPlatformUtils {
    /**
     * This lives in the singleton, so all callers share it, and it stays empty until setLastPage
     * is called.
     */
    private var lastPage = ""

    fun getLastPage() = lastPage

    fun setLastPage(lastPage: String) {
        this.lastPage = lastPage
    }

    /**
     * 判断 Activity 是否可用
     */
    fun isActivityAlive(activity: Activity?): Boolean {
        return activity != null && !activity.isFinishing && !activity.isDestroyed
    }

    /**
     * 检查是否安装支付宝
     */
    fun isAlipayInstalled(context: Context): Boolean {
        return try {
            val uri = Uri.parse("alipays://platformapi/startApp")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // Installation is inferred from whether any activity resolves a VIEW intent for the
            // alipays scheme URI.
            intent.resolveActivity(context.packageManager) != null
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 检查是否安装微信
     */
    fun isWeChatInstalled(context: Context): Boolean {
        return try {
            val api = WXAPIFactory.createWXAPI(context, null)
            api.isWXAppInstalled
        } catch (e: Exception) {
            false
        }
    }
}
