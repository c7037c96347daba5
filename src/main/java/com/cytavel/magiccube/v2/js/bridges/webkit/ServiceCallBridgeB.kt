/*
 * Forwards the nested params object of a script call to the A/B test handler's reportVariant and
 * returns whatever its callback delivers as the success data.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import android.content.Context
import com.cytavel.magiccube.v2.bridge.EventHandler
import com.cytavel.magiccube.v2.configs.MagicCube

class ServiceCallBridgeB : EventHandler {
    companion object {
    }

    override fun invoke(
        methodName: String,
        proto: WKProto,
    ) {
        val context: Context = proto.context ?: return
        val params = proto.params?.optJSONObject("params")
        // A missing or non-object params entry is answered with code -1, but a missing context
        // returns without any reply.
        if (params == null) {
            proto.error(-1, "params is empty!", null)
            return
        }
        // If MagicCube creates no handler, the call ends without a reply.
        val handler = MagicCube.createABTestHandler()
        handler?.reportVariant(context, params) {
            proto.success(data = it)
        }
    }

    override fun release() {
        super.release()
    }
}
