/*
 * Clears every animator on a node's BaseWidget. It needs a context and a params object, then posts
 * clearAnimators to the main thread; a failed check returns without a reply.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.parser.widget.BaseWidget
import com.cytavel.magiccube.v2.customer.IWKGlobalCustomJSBridge

/**
 * 移除所有动画的 api
 */
class WKRemoveAllAnimatorBridge : IWKGlobalCustomJSBridge {

    companion object {
        const val NAME = "removeAllAnimation"
    }

    override fun registerBridge(proto: IJSBridgeProtoWrapper) {

        val p = proto as? IJSBridgeProto ?: return
        if (proto.context == null) {
            return
        }

        val json = proto.requestJson ?: return
        val params = json.optJSONObject("params") ?: return

        // optString gives "" for a missing nodeId, so findNode is still called, with an empty id.
        val nodeId = params.optString("nodeId")
        val node = p.findNode(nodeId) ?: return
        val widget = node.widget as? BaseWidget ?: return
        proto.runOnMainThread {
            widget.clearAnimators()
        }
    }
}
