/*
 * Global custom bridge that passes the proto's context and the request's params object to
 * abTestHandler.fetchAbTestWithTimeout. The callback's value is sent back through proto.success.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.customer.IWKGlobalCustomJSBridge

/**
 * @description  获取globalCustomBridge 中的AB testResult
 */
class WKGetABTestResult : IWKGlobalCustomJSBridge {

    companion object {
        const val apiName = "getABTestResult"
    }

    override fun registerBridge(proto: IJSBridgeProtoWrapper) {
        val activity = proto.context ?: return
        val params = proto.requestJson?.optJSONObject("params") ?: run {
            proto.fail(-1, "params is empty!", null)
            return
        }

        // If the starter has no abTestHandler, the fetch is skipped and the proto gets no reply.
        MagicCube.starer.abTestHandler?.fetchAbTestWithTimeout(activity, params) {
            proto.success(it)
        }
    }
}
