/*
 * Opens the page at the URL supplied by the tiny-app through the navigator. The callback then
 * reports whether starting that navigation threw.
 */
package com.cytavel.bifrost.jsbridge.tinyapi

import android.app.Activity
import android.content.Intent
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.bundlelibrary.util.IntentNavigator

// 通过 URL 跳转页面 BiFrostTinyAPI，供小程序侧 JSBridge 调用实现页面跳转
class BiFrostJumpToUrlAPI : BaseBiFrostPlugin() {

    companion object {
        const val JUMP_TO_URL_API_KEY = "jumpToUrl"
    }

    override fun onInitialized() {}

    override fun onFinalized() {}

    override fun doAction(context: Activity, orgUrl: String?, params: JSONObject, callback: (JSONObject) -> Unit, delegate: IBifrostTinyAppDelegate) {
        try {
            // The string template turns a missing url parameter into the text "null" rather than
            // failing here.
            val url = "${params["url"]}"

            // The new-task flag is added on the navigator; the success result below means only
            // that start() returned without an exception.
            IntentNavigator.from(context)
                .url(url)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .start()

            val result = JSONObject().apply {
                put("success", true)
                put("message", "操作成功")
            }
            callback(result)
        } catch (e: Exception) {
            val result = JSONObject().apply {
                put("success", false)
                put("message", "操作失败")
            }
            callback(result)
        }
    }
}
