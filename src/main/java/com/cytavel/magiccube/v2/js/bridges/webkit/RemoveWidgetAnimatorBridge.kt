/*
 * Removes animators by key from one widget at a script's request. The key and node id are read
 * from the nested "params" object, the widget is found through the proto, and removal runs on the
 * main thread.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.parser.widget.BaseWidget
import com.cytavel.magiccube.v2.bridge.EventHandler

/**
 * 移除 key 相同的动画
 */
internal class RemoveWidgetAnimatorBridge : EventHandler{
    override fun invoke(methodName: String, proto: WKProto) {
        val p = proto as? NodeProto ?: return
        val context = p.context ?: return
        val params = p.params ?: return
        val data = params.optJSONObject("params") ?: return
        val key = data.optString("key") ?: ""
        val nodeId = data.optString("nodeId")
        val widget = p.getNode(nodeId)?.widget as? BaseWidget<*> ?: return
        p.runOnMain {
            widget.removeAnimatorByKey(key)
        }
    }

    companion object

}
