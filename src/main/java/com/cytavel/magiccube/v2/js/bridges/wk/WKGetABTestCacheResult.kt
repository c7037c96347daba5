/*
 * Global custom bridge that passes the proto's context and the request's params object to the
 * starter's abTestHandler.fetchAbTest. Whatever the callback yields is returned through
 * proto.success.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.customer.IWKGlobalCustomJSBridge

/**
 * @description 获取globalCustomBridge 中的AB testResult
 */

class WKGetABTestCacheResult : IWKGlobalCustomJSBridge {

    companion object {
        const val apiName = "getABTestCacheResult"
    }

    override fun registerBridge(proto: IJSBridgeProtoWrapper) {
        // Without a context it returns before any reply. Without a params object it fails with
        // code -1.
        val activity = proto.context ?: return
        val params = proto.requestJson?.optJSONObject("params") ?: run {
            proto.fail(-1, "params is empty!", null)
            return
        }

        MagicCube.starer.abTestHandler?.fetchAbTest(activity, params) {
            proto.success(it)
        }
    }
}
