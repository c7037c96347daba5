/*
 * Starts a JSON-described animation on a node's widget when the script side asks for one. invoke
 * takes the request's inner params object and reads nodeId from it, then posts runAnimation to the
 * main thread. runAnimation resolves the node, builds an AnimationParser from that same params
 * object and starts it on the widget, reporting start and end back through the proto.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.parser.widget.BaseWidget
import com.cytavel.magiccube.utils.SafeUtils
import com.cytavel.magiccube.v2.anim.AnimationParser
import com.cytavel.magiccube.v2.anim.JsonAnimator
import com.cytavel.magiccube.v2.bridge.EventHandler
import org.json.JSONObject

/**
 * 动画相关桥
 */
class AnimationBridge : EventHandler {
    companion object {
        /**
         * Runs entirely inside SafeUtils.runSafely, and a missing node, a widget that is not a
         * BaseWidget or an invalid parser each end it silently.
         */
        private fun runAnimation(proto: NodeProto, nodeId: String, payload: JSONObject) {
            SafeUtils.runSafely {
                val node = proto.getNode(nodeId) ?: return@runSafely
                val widget = node.getWidget()
                if (widget !is BaseWidget<*>) {
                    return@runSafely
                }

                val animationParser = AnimationParser(payload)
                if (!animationParser.isValid()) {
                    return@runSafely
                }

                // Only start and end reach the script, as onAnimationStart and onAnimationEnd with
                // no data; pause, resume and cancel are ignored.
                animationParser.setListener(object : JsonAnimator.AnimationListener {
                    override fun onStart() {
                        proto.callback("onAnimationStart", null)
                    }
                    override fun onEnd() {
                        proto.callback("onAnimationEnd", null)
                    }
                    override fun onPause() {
                    }
                    override fun onResume() {
                    }
                    override fun onCancel() {
                    }
                })
                widget.startAnimator(animationParser)
            }
        }
    }


    override fun invoke(methodName: String, proto: WKProto) {
        // Requests that are not a NodeProto, or that have no context, are dropped before anything
        // is read.
        val proto2 = proto as? NodeProto ?: return
        proto.context ?: return

        val payload = proto2.params ?: return
        val params = payload.optJSONObject("params") ?: return

        // optString gives an empty string, not null, when nodeId is absent.
        val nodeId = params.optString("nodeId")
        proto.runOnMain {
            runAnimation(proto2, nodeId, params)
        }

    }
}
