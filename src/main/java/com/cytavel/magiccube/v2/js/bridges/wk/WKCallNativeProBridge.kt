/*
 * Handles callNativePro by reading the params object from the request and posting it through the
 * proto to the config's callNativeListener as a map with a JSNotifier. The listener's success or
 * fail calls go straight to the proto, so the reply JS receives comes from the listener.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.utils.runSafely
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.click.JSNotifier
import com.cytavel.magiccube.v2.ext.e
import com.cytavel.magiccube.v2.js.utils.JsonUtils
import org.json.JSONObject

class WKCallNativeProBridge : ICardJSBridge {

    companion object {
        const val apiName = "callNativePro"
    }

    private fun invokeNativeListener(proto: IJSBridgeProto, params: JSONObject) {
        runSafely {
            // With no listener, or one that is not an IOnCubeCallNativeListenerWrapper, the block
            // ends here and the proto gets neither success nor fail.
            val nativeListener = proto.config?.magicInfo?.callNativeListener ?: return@runSafely
            if (nativeListener !is IOnCubeCallNativeListener.IOnCubeCallNativeListenerWrapper)
                return@runSafely
            // A null conversion becomes an empty map, so the listener is still called.
            val payload = JsonUtils.toHashMap(params) ?: emptyMap<String, Any>()
            // 结果通过 proto 回传给 JS
            nativeListener.onCallNativePro(payload, object : JSNotifier {
                override fun success(data: JSONObject?) {
                    proto.success(data)
                }

                override fun fail(code: Int, msg: String?) {
                    proto.fail(code, msg, null)
                }
            })
        }
    }

    override fun handle(proto: IJSBridgeProto) {
        // A missing request, or a params field that is absent or not a JSON object, fails with
        // code -1 before anything is posted.
        val params = proto.requestJson?.optJSONObject("params") ?: run {
            "params 不能为空".e()
            proto.fail(-1, "params null", null)
            return
        }
        "callNativePro >> $params".e()
        proto.post {
            invokeNativeListener(proto, params)
        }
    }

    override fun onShow() {}

    override fun onHide() {}

    override fun onRelease() {}
}
