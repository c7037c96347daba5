/*
 * Sends tracking events to HiUbtManager, each built with the "midware" category and carrying
 * either an appId or a url as business info. homePageFirstAppear builds and tracks its event on
 * the calling thread. startH5AppUbt and startH5UrlUbt launch on GlobalScope, so they return before
 * the provider is queried and the event is sent, and give the caller no result. Nothing orders
 * separate calls relative to each other.
 */
package com.cytavel.bifrost.jsbridge.utils

import android.os.Bundle
import com.alipay.mobile.nebula.provider.H5AppProvider
import com.alipay.mobile.nebula.util.H5Utils
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.UbtPointEvent
import com.cytavel.publicbundle.log.LogUtils
import com.cytavel.publicbundle.util.JsonUtils2
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BifrostUbtUtils {

    companion object {

        fun homePageFirstAppear(appId: String) {
            val event = UbtPointEvent("appletsTrigExpose_homePage_firstAppear", "midware")
            event.putBusinessInfo("appId", appId)
            HiUbtManager.getInstance().trackEvent(event)
        }

        /**
         * 上报 H5 应用的版本及安装状态
         */
        fun startH5AppUbt(appId: String?, params: Bundle?) {
            GlobalScope.launch {
                val h5AppProvider = H5Utils.getProvider(H5AppProvider::class.java.name) as H5AppProvider
                // This version is passed to the availability, install and auto-install checks, so
                // all three describe the same version.
                val appVersion = h5AppProvider.getVersion(appId)
                val isTinyApp = h5AppProvider.isH5TinyApp(appId)
                val isAvailable = h5AppProvider.isAvailable(appId, appVersion)
                val isInstalled = h5AppProvider.isInstalled(appId, appVersion)
                val isAutoInstall = h5AppProvider.isAutoInstall(appId, appVersion)
                val event = UbtPointEvent("appletsTrigExpose_startH5App", "midware")
                // A null appId or appVersion is sent as an empty string, so every key is always
                // present; the booleans go as "true" or "false" text.
                event.putBusinessInfo("appId", appId ?: "")
                event.putBusinessInfo("appVersion", appVersion ?: "")
                event.putBusinessInfo("isTinyApp", isTinyApp.toString())
                event.putBusinessInfo("isAvailable", isAvailable.toString())
                event.putBusinessInfo("isInstalled", isInstalled.toString())
                event.putBusinessInfo("isAutoInstall", isAutoInstall.toString())
                LogUtils.logInfoWithTag("Nebula", "startH5AppUbt:" + JsonUtils2.toJson(event))
                HiUbtManager.getInstance().trackEvent(event)
            }
        }

        /**
         * 上报打开的 H5 页面地址
         */
        fun startH5UrlUbt(url: String?) {
            GlobalScope.launch {
                val event = UbtPointEvent("appletsTrigExpose_startH5Url", "midware")
                event.putBusinessInfo("url", url ?: "")
                HiUbtManager.getInstance().trackEvent(event)
            }
        }
    }
}
