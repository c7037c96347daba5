/*
 * Decides whether the mPaaS container takes an http URL. It does so only when the config flag is
 * on, no entry of the native WebView whitelist occurs in the URL, and the tiny-app utility finds
 * the target host suffix in it.
 */
package com.cytavel.bifrost.manager

import android.content.Context
import android.text.TextUtils
import com.cytavel.bifrost.services.BiFrostConfig
import com.cytavel.bifrost.utils.BifrostTinyAppUtils
import com.cytavel.bifrost.utils.WebConfigUtils

/**
 * 用于控制mPaaS容器是否拦截请求
 * 拦截标识：true表示拦截，false不拦截
 */
object BifrostOnlineInterceptManager {
    private fun newIntercept(context: Context, url: String): Boolean {
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            //域名包含安卓原生WebView包含的h5白名单，则不拦截，由WebView加载
            WebConfigUtils.getAndroidNativeH5WhiteList().forEach {
                // This is a substring test, so a whitelist entry anywhere in the URL, the query
                // included, prevents interception.
                if (url.contains(it)) {
                    return false
                }
            }
            return BifrostTinyAppUtils.containTargetUrl(url, ".app-host.example")
        }
        return false
    }

    fun interceptUrl(context: Context, url: String): Boolean {
        if (!BiFrostConfig.instance.mPaaSH5) {
            return false
        }
        //首先进行配置控制，根据URL匹配
        return newIntercept(context, url)
    }
}
