/*
 * Records the home page's first appearance for the calling page's URL and always answers with an
 * empty JSON object, which has no success field.
 */
package com.cytavel.bifrost.jsbridge.tinyapi

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.jsbridge.utils.BifrostUbtUtils
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate

// 主页小程序页面打点 BiFrostTinyAPI，用于小程序侧 JSBridge 调用打点能力
class BiFrostHomePagePointAPI : BaseBiFrostPlugin() {

    companion object {
        const val HOME_PAGE_POINT_API_KEY = "setHomePagePoint"
    }

    override fun onInitialized() {}

    override fun onFinalized() {}

    override fun doAction(context: Activity, orgUrl: String?, params: JSONObject, callback: (JSONObject) -> Unit, delegate: IBifrostTinyAppDelegate) {
        try {
            // A null orgUrl is passed as an empty string, and any exception is swallowed so the
            // callback below still runs.
            BifrostUbtUtils.homePageFirstAppear(orgUrl ?: "")
        } catch (e: Exception) {

        }
        callback(JSONObject())
    }
}
