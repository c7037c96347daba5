/*
 * Plays part of a Lottie node's animation. It reads nodeId, minProgress and maxProgress from the
 * request params, resolves the node to a LottieWidget and posts playback to the main thread. It
 * returns silently whenever a step finds nothing.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.parser.widget.LottieWidget
import com.cytavel.magiccube.v2.customer.IWKGlobalCustomJSBridge

class WKLottieAnimBridge : IWKGlobalCustomJSBridge {

    companion object {
        const val NAME = "playLottie"
    }

    override fun registerBridge(proto: IJSBridgeProtoWrapper) {
        val p = proto as? IJSBridgeProto ?: return
        val json = p.requestJson ?: return
        val params = json.optJSONObject("params") ?: return
        val nodeId = params.optString("nodeId") ?: return
        val node = p.findNode(nodeId) ?: return
        val lottie = node.widget as? LottieWidget ?: return
        // A missing bound defaults to -1.0, so playback happens only when both bounds are given
        // and neither is negative.
        val minProgress = params.optDouble("minProgress", -1.0)
        val maxProgress = params.optDouble("maxProgress", -1.0)
        if (minProgress < 0 || maxProgress < 0) {
            return
        }
        p.runOnMainThread {
            lottie.playWithProgress(minProgress.toFloat(), maxProgress.toFloat())
        }
    }
}
