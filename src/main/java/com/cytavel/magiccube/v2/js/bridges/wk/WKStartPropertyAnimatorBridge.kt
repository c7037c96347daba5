/*
 * Starts a property animation on a widget at the script's request, following the keyframe bridge
 * but using a plain WKAnimator and no keyframe check. The request must pass the same checks in
 * order: an IJSBridgeProto wrapper, a non-null context, and data holding a params object. The work
 * is then posted and runs inside runSafely.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.parser.widget.BaseWidget
import com.cytavel.magiccube.utils.runSafely
import com.cytavel.magiccube.v2.anim.WKAnimator
import com.cytavel.magiccube.v2.customer.IWKGlobalCustomJSBridge

import org.json.JSONObject

class WKStartPropertyAnimatorBridge : IWKGlobalCustomJSBridge {

    companion object {
        const val METHOD_NAME = "startPropertyAnimator"
    }

    private fun runPropertyAnimator(proto: IJSBridgeProto, nodeId: String, anim: JSONObject) = runSafely {
        val node = proto.findNode(nodeId) ?: return@runSafely
        val widget = (node.widget as? BaseWidget) ?: return@runSafely
        val animator = WKAnimator(anim)
        // Only start and end reach the script, as onAnimationStart and onAnimationEnd with a null
        // payload; pause, resume and cancel send nothing from here.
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
        val nodeId = params.optString("nodeId") ?: return
        proto.post {
            runPropertyAnimator(p, nodeId, params)
        }

    }

}
