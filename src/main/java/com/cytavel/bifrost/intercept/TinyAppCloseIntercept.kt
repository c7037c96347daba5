/*
 * Handles a tiny app page being closed. It does the same substring match as TinyAppBackIntercept,
 * using the page URI, sends "interceptClose" with url and appid, and returns true to stop the
 * close.
 */
package com.cytavel.bifrost.intercept

import android.content.Context
import com.alibaba.ariver.app.api.Page
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.services.BiFrostServiceManager
import com.mpaas.mriver.integration.proxy.AppCloseInterceptProxy

class TinyAppCloseIntercept:AppCloseInterceptProxy {
    override fun intercept(ctx: Context?, page: Page?): Boolean {

        val appId = page?.app?.appId
        // A missing page or app lets the close proceed.
        if (page == null || appId == null) {
            return false
        }

        BifrostTinyAppInterceptManager.interceptList[appId]?.run {
            this.forEach {
                if (page.pageURI.contains(it)) {
                    // 拦截上报
                    val interceptParams = JSONObject()
                    interceptParams["url"] = page.pageURI
                    interceptParams["appid"] = appId
                    BiFrostServiceManager.getBiFrostService().notifyTinyApp(appId,"interceptClose",interceptParams){

                    }
                    // Returns from intercept on the first match, after the notification is sent.
                    return true
                }
            }
        }

        return false // 后续拦截点继续执行
    }
}
