/*
 * Handles a tiny app's back action. It checks the current render URI against the URL fragments
 * stored in BifrostTinyAppInterceptManager for that app id. On the first match it sends
 * "interceptBack" with the url and appid to the tiny app and blocks the back.
 */
package com.cytavel.bifrost.intercept

import com.alibaba.ariver.engine.api.Render
import com.alibaba.ariver.engine.api.bridge.model.GoBackCallback
import com.alibaba.ariver.engine.api.common.CommonBackPerform
import com.alibaba.ariver.engine.api.extensions.back.BackInterceptPoint
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.services.BiFrostServiceManager

/**
 * 小程序执行返回时拦截
 */
class TinyAppBackIntercept : BackInterceptPoint{
    /**
     * Both lifecycle hooks are empty; the class keeps no state.
     */
    override fun onInitialized() {
    }

    override fun onFinalized() {
    }

    override fun intercepted(
        render: Render?,
        type: Int,
        backHandler: CommonBackPerform.BackHandler?,
        backCallback: GoBackCallback?
    ): Boolean {
        /**
         * 返回值如果为true为 中断后续小程序提供的拦截点  如果为false 则继续执行后续拦截点
         */

        val appId = render?.appId
        // Without a render or app id there is nothing to match.
        if (render == null || appId == null) {
            return false // 后续拦截点继续执行
        }

        /**
         * 当前render的url 包含interceptList中该appId的某一个url时 拦截这个返回 并通知小程序当前url和appid
         */

        BifrostTinyAppInterceptManager.interceptList[appId]?.run {
            this.forEach {
                // Plain substring test: the fragment "pages/pay" matches a current URI ending in
                // "pages/pay/index".
                if (render.currentUri.contains(it)) {
                    // 拦截上报
                    val interceptParams = JSONObject()
                    interceptParams["url"] = render.currentUri
                    interceptParams["appid"] = appId
                    // The callback ignores the reply, so the back is blocked whether or not the
                    // notification succeeds.
                    BiFrostServiceManager.getBiFrostService().notifyTinyApp(appId,"interceptBack",interceptParams){

                    }
                    // forEach is inline, so this returns from intercepted itself and skips the
                    // remaining fragments.
                    return true
                }
            }
        }

        return false // 后续拦截点继续执行
    }
}
