/*
 * Runs a payment from script. The first script argument carries a "params" map and the reply
 * targets. The payment handler built for the host activity performs the payment. Its outcome is
 * passed to invokeCallback under the name "success" or "error" on that same argument.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.utils.ActivityChecker
import com.cytavel.magiccube.utils.SafeUtils
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.js.JsValueConverter
import com.cytavel.magiccube.v2.js.value.JsArgs
import com.cytavel.magiccube.v2.js.bridge.JsArrayHandle
import com.cytavel.magiccube.v2.js.value.JsObject

internal class PaymentBridge : BaseBridge(), WKJsBridge {
    override fun execute(main: BridgeArgs, jsObject: JsObject?, args: JsArgs?) {
        if(!isValid) return
        val activity = hostActivity ?: return
        if(!ActivityChecker.isAlive(activity)) return
        val config = hostConfig ?: return
        val callback = args?.get(0) ?: return
        if(callback.isNull || callback.isUndefined) return
        // Null values are filtered out and a missing map becomes empty, so the handler gets only
        // non-null values.
        @Suppress("UNCHECKED_CAST") val params = (callback.getMap("params")?.filterValues { it != null } ?: HashMap<String, Any>()) as Map<String, Any>
        val ph = MagicCube.createPaymentHandler(activity)
        if (ph == null){
            // Without a handler, the error reply carries one argument: the message.
            invokeCallback(callback, "error",
                JsArrayHandle(main.context)
                    .put("暂不支持"))
            return
        }

        // Each reply is moved to the JS thread with runOnJsThread and wrapped in runSafely. The
        // result map is converted to a JS object first.
        ph.pay(activity, params, { returnMap ->
            SafeUtils.runSafely {
                callback.runOnJsThread {
                    invokeCallback(callback, "success", JsArrayHandle(main.context)
                        .put(JsValueConverter.toJsObject(returnMap, main.context)))
                }
            }
        }, { integer, msg ->
            SafeUtils.runSafely {
                callback.runOnJsThread {
                    invokeCallback(callback, "error",
                        JsArrayHandle(main.context)
                            .put(msg))
                }
            }
        })

    }

    override fun getName(): String {
        return "payment"
    }
}
