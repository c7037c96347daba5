/*
 * Handles "callNativePro" calls. It needs params, then on the main thread converts them to a map
 * and passes them to the errorListener, but only when that listener is a NativeProListener. The
 * listener answers through a NativeCallback, whose three methods map onto proto.error,
 * proto.callback and proto.success. Each answer's data is converted to JSON on the way back.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.utils.SafeUtils
import com.cytavel.magiccube.v2.log.Logger2
import com.cytavel.magiccube.v2.click.NativeCallback
import com.cytavel.magiccube.v2.click.ErrorListener
import com.cytavel.magiccube.v2.js.utils.JsonConverter
import org.json.JSONObject

class NativeProBridge : WKBridge {

    override fun onCreate() {}

    override fun onStart() {}

    override fun onDestroy() {}

    /**
     * Needs the call's "params" object (proto.params: the method and its params) and replies with error -1 without it.
     */
    override fun handle(proto: NodeProto) {
        val jsonObject = proto.params
        val params = jsonObject
        if (params == null) {
            Logger2.log("params 不能为空")
            proto.error(-1, "params null", null)
            return
        }
        Logger2.log("callNativePro >> $params")
        // The listener is called only from the main thread. This handler returns right after
        // posting, so any reply comes later.
        proto.runOnMain {
            dispatchNativePro(proto, params)
        }
    }

    companion object {
        private fun dispatchNativePro(
            proto: NodeProto,
            params: JSONObject
        ) {
            SafeUtils.runSafely {
                val listener = proto.config?.sceneConfig?.errorListener
                // If the listener is missing or of another type, the call gets no reply at all.
                if (listener is ErrorListener.NativeProListener) {
                    @Suppress("UNCHECKED_CAST")
                    val payload = JsonConverter.toMap(params) as Map<String, Any>?
                    listener.onCallNativePro(payload?: emptyMap(), object : NativeCallback {
                        // The listener may call these methods at any later time. Each one replies
                        // through the same proto the call came in on.
                        override fun onError(code: Int, msg: String, data: Map<String, Any>?) {
                            proto.error(code, msg, JsonConverter.toJson(data))
                        }

                        override fun onCallback(methodName: String, data: Map<String, Any>?) {
                            proto.callback(methodName, JsonConverter.toJson(data))
                        }

                        override fun onResult(data: Map<String, Any>?) {
                            proto.success(JsonConverter.toJson(data))
                        }
                    })
                }
            }
        }
    }
}
