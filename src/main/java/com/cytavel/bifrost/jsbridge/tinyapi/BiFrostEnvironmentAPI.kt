/*
 * Returns the current gateway environment to the tiny-app side through the callback.
 */
package com.cytavel.bifrost.jsbridge.tinyapi

import android.app.Activity
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.gateway.GatewayConfig

// 获取环境信息 BiFrostTinyAPI，供小程序侧 JSBridge 调用获取当前环境
class BiFrostEnvironmentAPI : BaseBiFrostPlugin() {

    companion object {
        const val GET_ENVIRONMENT_API_KEY = "getEnvironment"
    }

    override fun onInitialized() {}

    override fun onFinalized() {}

    override fun doAction(context: Activity, orgUrl: String?, params: JSONObject, callback: (JSONObject) -> Unit, delegate: IBifrostTinyAppDelegate) {
        try {
            val environment = GatewayConfig.getInstance().getEnvironment()
            val result = JSONObject().apply {
                put("success", true)
                put("message", "获取环境成功")
                put("environment", environment)
                // isInternal is set to true in both the success and the failure result, so it does
                // not depend on the environment read above.
                put("isInternal", true)
            }
            callback(result)
        } catch (e: Exception) {
            // When reading the environment throws, the result has no environment field, only the
            // failure flag, the message and isInternal.
            val result = JSONObject().apply {
                put("success", false)
                put("message", "获取环境失败")
                put("isInternal", true)
            }
            callback(result)
        }
    }
}
