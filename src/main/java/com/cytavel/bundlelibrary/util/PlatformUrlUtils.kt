/*
 * URL helpers for the platform module: rebuilding a query string with extra parameters, testing
 * for a whole query parameter, and gating link opening behind login. runAfterLoginCheck consults
 * isLoggedIn and containsUrlParam, and only when the URL carries platformLogin=1 and the user is
 * logged out does it hand off to loginThenRun, whose observer runs the action after a successful
 * login. trackUrlClick checks the remote switch in isTrackingDisabled before sending a urlClick
 * event under the platform category.
 */
@file:JvmName("PlatformUrlUtils")

/**
 * 平台模块URL工具类
 * 提供URL参数处理、登录检查、URL点击追踪等公共能力
 */
package com.cytavel.bundlelibrary.util

import android.content.Context
import com.cytavel.android.component.logger.core.HbLogger
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.UbtPointEvent
import com.cytavel.platform.service.account.AccountService
import com.cytavel.router.ServiceRouter

/**
 * 向URL追加参数
 * @param url 原始URL
 * @param appendParams 需要追加的参数
 * @return 追加参数后的URL
 */
fun appendUrlParams(url: String, appendParams: HashMap<String, String>): String {
    // Any exception while parsing or rebuilding returns the input URL unchanged.
    return try {
        // The query starts at the first "?".
        val list = url.split("?", limit = 2)
        val result = HashMap<String, String>()
        var first = true
        // Pairs without "=" get an empty value and a repeated key keeps its last value, e.g.
        // "a?x=1&y" parses to x→1 and y→"".
        if (list.size == 2) {
            list[1].split("&").forEach {
                val list1 = it.split("=", limit = 2)
                result[list1[0]] = list1.getOrElse(1) { "" }
            }
        }
        val builder = StringBuilder(list[0])
        // Appended values overwrite existing keys, so adding {x:2} to the example above rebuilds
        // "a?x=2&y=", though HashMap fixes no parameter order.
        for ((key, value) in appendParams) {
            result[key] = value
        }
        for ((key, value) in result) {
            if (first) {
                builder.append("?")
                first = false
            } else {
                builder.append("&")
            }
            builder.append("$key=$value")
        }
        builder.toString()
    } catch (e: Exception) {
        url
    }
}

/**
 * 检查URL中是否包含指定的参数
 * @param url 要检查的URL
 * @param paramValue 参数值
 * @return true表示包含，false表示不包含
 */
fun containsUrlParam(url: String, paramValue: String): Boolean {
    val appendEndParam = "?$paramValue"
    val appendParam = "&$paramValue"
    val appendEndParamWithSuffix = "?$paramValue&"
    val appendParamWithSuffix = "&$paramValue&"

    // Matching ignores case and needs paramValue as a whole segment: "a?platformLogin=1&b=2"
    // matches, "a?platformLogin=10" does not.
    if (url.endsWith(appendParam, true)) {
        return true
    }
    if (url.endsWith(appendEndParam, true)) {
        return true
    }
    if (url.contains(appendParamWithSuffix, true)) {
        return true
    }
    return url.contains(appendEndParamWithSuffix, true)
}

/**
 * 检查用户是否已登录
 * @return true表示已登录
 */
fun isLoggedIn(): Boolean {
    val accountService = ServiceRouter.getService(AccountService::class.java)
    // A missing AccountService counts as logged out.
    return accountService?.isLogin() == true
}

/**
 * 检查追踪是否被禁用
 * @return true表示禁用追踪
 */
fun isTrackingDisabled(): Boolean {
    // Tracking stays enabled when the "platform_not_track" switch is absent.
    return ConfigCenterManager.getAbTweaks()
        .getModuleTweak("Platform")
        .getBoolean("platform_not_track", false) ?: false
}

/**
 * 执行登录检查，如果需要登录则先登录再执行回调
 * @param url 要打开的URL
 * @param context 上下文
 * @param action 登录成功或不需要登录时执行的回调
 */
fun runAfterLoginCheck(url: String?, context: Context?, action: (url: String) -> Unit) {
    // Without a context or a URL the action never runs.
    if (context == null) return
    if (url.isNullOrEmpty()) return

    if (isLoggedIn()) {
        // 已登录直接打开
        action(url)
        return
    }

    // Only URLs carrying platformLogin=1 demand login; all other URLs open for logged-out users
    // too.
    if (!containsUrlParam(url, "platformLogin=1")) {
        // URL不包含platformLogin=1参数，直接打开
        action(url)
        return
    }

    // 需要登录
    loginThenRun(context, onLoginFailed = {
        // 登录失败，不做任何操作
    }) {
        // 登录成功
        action(url)
    }
}

/**
 * 登录成功后执行回调
 * @param context 上下文
 * @param onLoginFailed 登录失败回调
 * @param onSuccess 登录成功回调
 */
fun loginThenRun(context: Context, onLoginFailed: () -> Unit, onSuccess: () -> Unit) {
    val accountService = ServiceRouter.getService(AccountService::class.java)
    // Each handler unregisters the observer before calling back, so one login attempt delivers at
    // most one outcome; if AccountService is missing, neither callback runs.
    accountService?.registerObserver(object : AccountService.LoginObserver {
        override fun onLoginSuccess() {
            accountService.unregisterObserver(this)
            onSuccess()
        }

        override fun onLoginCancel() {
            accountService.unregisterObserver(this)
            onLoginFailed()
        }

        override fun onLoginFailure() {
            accountService.unregisterObserver(this)
            onLoginFailed()
        }

        // A logout during the flow is reported as a failed login.
        override fun onLogout() {
            accountService.unregisterObserver(this)
            onLoginFailed()
        }
    })
    // 打开登录
    accountService?.startLogin(context)
}

/**
 * 追踪URL点击事件
 * @param url 点击的URL
 * @param ubtAbHit 自定义的ABTesting打点信息
 */
fun trackUrlClick(url: String?, ubtAbHit: Boolean?) {
    if (isTrackingDisabled()) {
        return
    }
    HbLogger.debug("ptLog", "trackUrlClick url: $url abHit: $ubtAbHit")
    val event = UbtPointEvent("urlClick", UbtUtil.CATEGORY_PLATFORM_NEW)
    event.putBusinessInfo("url", url ?: "")
    // abHit is 1 only for true; false and null both send 0.
    event.putBusinessInfo("abHit", if (true == ubtAbHit) 1 else 0)
    HiUbtManager.getInstance().trackEvent(event)
}
