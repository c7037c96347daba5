/*
 * Plays a Lottie widget over a progress range taken from the nested "params" object of the call.
 * The widget is found by nodeId and only when the proto is a NodeProto.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.parser.widget.LottieWidget
import com.cytavel.magiccube.v2.bridge.EventHandler

/**
 * LottiView 展示进度
 */
class LottieProgressBridge : EventHandler {

    companion object {}

    override fun invoke(methodName: String, proto: WKProto) {
        val main = proto as? NodeProto ?: return
        val params = proto.params?.optJSONObject("params") ?: return
        val nodeId = params.optString("nodeId") ?: return
        val lottieWidget = main.getNode(nodeId)?.getWidget() as? LottieWidget ?: return
        val minProgress = params.optDouble("minProgress", -1.0)
        val maxProgress = params.optDouble("maxProgress", -1.0)
        // Both bounds default to -1, so a missing or negative bound aborts; minProgress 0.2 with
        // no maxProgress plays nothing.
        if (minProgress < 0 || maxProgress < 0) return
        // Playback is handed to the main thread through runOnMain, with the doubles narrowed to
        // floats.
        main.runOnMain(Runnable {
            lottieWidget.playWithProgress(
                minProgress.toFloat(),
                maxProgress.toFloat()
            )
        })
    }
}
