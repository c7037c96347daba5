/*
 * Clears all animators on one widget at a script's request. The node id comes from the nested
 * "params" object, and the clearing runs on the main thread.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.parser.widget.BaseWidget
import com.cytavel.magiccube.v2.bridge.EventHandler

/**
 * 清除动画
 */
internal class ClearWidgetAnimatorsBridge : EventHandler{

    override fun invoke(methodName: String, proto: WKProto) {
        // If the proto is not a NodeProto, or context, params or a BaseWidget node is missing, the
        // call ends with no reply.
        val p = proto as? NodeProto ?: return
        val context = p.context ?: return
        val params = p.params ?: return
        val data = params.optJSONObject("params") ?: return
        val nodeId = data.optString("nodeId")
        val widget = p.getNode(nodeId)?.widget as? BaseWidget<*> ?: return
        p.runOnMain {
            widget.clearAnimators()
        }
    }

    companion object
}
