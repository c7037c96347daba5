/*
 * Removes one keyed animator from a node's BaseWidget. It reads key and nodeId from the request
 * params and, after the context and node checks, posts removeAnimatorByKey to the main thread.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.parser.widget.BaseWidget
import com.cytavel.magiccube.v2.customer.IWKGlobalCustomJSBridge

class WKRemoveAnimatorByKeyBridge : IWKGlobalCustomJSBridge {

    companion object {
        const val NAME = "removeAnimationByKey"
    }

    override fun registerBridge(proto: IJSBridgeProtoWrapper) {

        val p = proto as? IJSBridgeProto ?: return
        if (proto.context == null) {
            return
        }

        val json = proto.requestJson ?: return
        val params = json.optJSONObject("params") ?: return
        // A missing key arrives as an empty string, and that is still passed to
        // removeAnimatorByKey.
        val refKey = params.optString("key") ?: ""

        val nodeId = params.optString("nodeId")
        val node = p.findNode(nodeId) ?: return
        val widget = node.widget as? BaseWidget ?: return
        proto.runOnMainThread {
            widget.removeAnimatorByKey(refKey)
        }
    }
}
