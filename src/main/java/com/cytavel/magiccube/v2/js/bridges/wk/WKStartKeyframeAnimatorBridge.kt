/*
 * Starts a keyframe animation on a widget when the script asks for one, and reports the
 * animation's start and end back to the script. registerBridge checks the incoming wrapper, reads
 * the params object and its node id, then posts runKeyframeAnimator. That method resolves the node
 * to a BaseWidget, builds the animator from the same params, and attaches a listener before
 * starting it.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.parser.widget.BaseWidget
import com.cytavel.magiccube.utils.runSafely
import com.cytavel.magiccube.v2.anim.WKAnimator
import com.cytavel.magiccube.v2.anim.WKKeyframeAnimator
import com.cytavel.magiccube.v2.customer.IWKGlobalCustomJSBridge

import org.json.JSONObject

class WKStartKeyframeAnimatorBridge : IWKGlobalCustomJSBridge {
    companion object {
        const val METHOD_NAME = "startKeyframeAnimator"
    }

    private fun runKeyframeAnimator(proto: IJSBridgeProto, nodeId: String, anim: JSONObject) = runSafely {
        val node = proto.findNode(nodeId) ?: return@runSafely
        val widget = (node.widget as? BaseWidget) ?: return@runSafely
        val animator = WKKeyframeAnimator(anim)
        // When hasMultipleKeyframes is false, the method returns before any listener is set or
        // animation started, so the script receives no callback at all.
        if (!animator.hasMultipleKeyframes()) return@runSafely

        animator.setListener(object : WKAnimator.IWKAnimatorListener {
            override fun onStart() {
                proto.callback("onAnimationStart", null)
            }

            override fun onPause() {
            }

            override fun onEnd() {
                proto.callback("onAnimationEnd", null)
            }

            override fun onResume() {
            }

            override fun onCancel() {
            }

        })

        widget.startAnimator(animator)
    }

    override fun registerBridge(proto: IJSBridgeProtoWrapper) {

        val p = (proto as? IJSBridgeProto) ?: return
        if (proto.getContext() == null) return
        val data = proto.getData() ?: return

        val params = data.optJSONObject("params") ?: return
        val nodeId = params.optString("nodeId")
        // The whole params object, nodeId included, is passed on as the animation spec.
        proto.post {
            runKeyframeAnimator(p, nodeId, params)
        }

    }

}
