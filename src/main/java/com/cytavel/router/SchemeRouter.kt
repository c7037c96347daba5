/*
 * Keeps two mutable scheme sets: defaultSchemes, which count as supported and are left untouched
 * by ensureHttpsScheme, and customSchemes, which are launched as external ACTION_VIEW intents.
 * isCustomScheme lowercases its input before the lookup, so only lowercase entries in
 * customSchemes can match, while default schemes are compared by exact match.
 */
package com.cytavel.router

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import java.util.Locale

object SchemeRouter {

    private val defaultSchemes = hashSetOf(
        "http",
        "https",
        "cytavel",
        "wm_router",
        "alipays",
        "androidamap",
        "weixin",
        "tel" // 拨打电话
    )

    private val customSchemes = hashSetOf("tbopen" /*淘宝*/)

    fun openUrl(context: Context, url: String): Boolean {
        return try {
            val uri: Uri = Uri.parse(url)
            val scheme: String? = uri.scheme
            if (isCustomScheme(scheme)) {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = uri
                val canOpen =
                    context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size > 0
                if (canOpen) {
                    // NEW_TASK lets startActivity work when the context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                }
                canOpen
            } else {
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 判断当前scheme是否支持启动
     */
    fun isSupportedScheme(scheme: String?): Boolean {
        for (temp in defaultSchemes) {
            if (TextUtils.equals(temp, scheme)) {
                return true
            }
        }
        return isCustomScheme(scheme)
    }

    /**
     * 判断当前scheme是否为自定义scheme
     */
    fun isCustomScheme(scheme: String?): Boolean {
        if (TextUtils.isEmpty(scheme)) {
            return false
        }
        val temp: String? = scheme?.lowercase(Locale.getDefault())
        return customSchemes.contains(temp)
    }

    /**
     * 清空自定义外部跳板schemes
     */
    fun clearCustomSchemes() {
        customSchemes.clear()
    }

    /**
     * 添加自定义外部跳板schemes
     * */
    fun addCustomScheme(scheme: String) {
        customSchemes.add(scheme)
    }

    /**
     * 添加默认支持的schemes
     * */
    fun addDefaultScheme(scheme: String) {
        defaultSchemes.add(scheme)
    }

    fun ensureHttpsScheme(rawUrl: String): String {
        if (TextUtils.isEmpty(rawUrl)) return rawUrl
        val uri = Uri.parse(rawUrl)
        val scheme = uri.scheme
        // 过滤到系统不能识别到有效的 scheme
        for (temp in defaultSchemes) {
            if (TextUtils.equals(scheme, temp)) {
                return rawUrl
            }
        }
        val uriBuilder = if (scheme == null && uri.authority == null) Uri.parse("//$rawUrl").buildUpon() else uri.buildUpon()
        uriBuilder.scheme("https")
        return uriBuilder.build().toString()
    }
}
