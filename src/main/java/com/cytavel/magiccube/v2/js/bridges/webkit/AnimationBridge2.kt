/*
 * Runs a JSON-described animation on a node's widget and reports its start and end back to the
 * script. invoke checks the proto and reads the nested params object, then moves to the main
 * thread. There, runAnimation looks up the node and its widget and starts a JsonAnimator built
 * from those same params.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.parser.widget.BaseWidget
import com.cytavel.magiccube.utils.runSafely
import com.cytavel.magiccube.v2.anim.JsonAnimator
import com.cytavel.magiccube.v2.bridge.EventHandler
import org.json.JSONObject

class AnimationBridge2 : EventHandler {
    override fun invoke(methodName: String, proto: WKProto) {
        // Only a NodeProto that has a context is served; anything else is dropped.
        val nodeProto = proto as? NodeProto ?: return
        nodeProto.context ?: return
        val params = proto.params ?: return
        val jsonParams = params.optJSONObject("params") ?: return
        val nodeId = jsonParams.optString("nodeId") ?: return

        proto.runOnMain(Runnable {
            runAnimation(nodeProto, nodeId, jsonParams)
        })
    }

    private fun runAnimation(nodeProto: NodeProto, nodeId: String, params: JSONObject) {
        // If the node is not found or the widget is not a BaseWidget, the animation is skipped and
        // no callback fires.
        runSafely {
            val node = nodeProto.getNode(nodeId) ?: return@runSafely
            val widget = node.widget as? BaseWidget<*> ?: return@runSafely
            val animator = JsonAnimator(params)
            // Only start and end are reported, as onAnimationStart and onAnimationEnd with no
            // data; pause, resume and cancel send nothing.
            animator.setListener(object : JsonAnimator.AnimationListener {
                override fun onStart() {
                    nodeProto.callback("onAnimationStart", null)
                }

                override fun onPause() {
                }

                override fun onResume() {
                }

                override fun onCancel() {
                }

                override fun onEnd() {
                    nodeProto.callback("onAnimationEnd", null)
                }

            })
            widget.startAnimator(animator)
        }
    }

    companion object

}
