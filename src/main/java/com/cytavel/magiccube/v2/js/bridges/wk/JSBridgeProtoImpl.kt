/*
 * Turns one JavaScript bridge call into the IJSBridgeProto view that ICardJSBridge handlers read
 * from. The call's arguments arrive twice: as a JSON object for the first argument (args, with its
 * live JS counterpart funcArg) and as the JSON form of the whole argument array (argsV2). Context,
 * config, nodes and card text are read through a weak reference to the owning bridge. Replies are
 * posted to funcArg's thread, wrapped as JS values, and passed to the bridge's invokeCallback
 * under a callback name, so a reply needs both funcArg and a live bridge.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import android.app.Activity
import android.content.Context
import com.cytavel.magiccube.utils.ActivityUtils
import com.cytavel.magiccube.v2.configs.MagicConfig
import com.cytavel.magiccube.v2.ext.logWarning
import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject
import com.cytavel.magiccube.v2.js.wrapper.WKJSArray
import com.cytavel.magiccube.v2.js.wrapper.WKJSObject
import com.cytavel.magiccube.v2.node.VNode
import org.json.JSONArray
import org.json.JSONObject
import java.lang.ref.WeakReference

class JSBridgeProtoImpl(
    private val funcName: String,
    private val args: JSONObject?,
    private val funcArg: IWKJSObject?,
    baseCardWKBridge: BaseCardWKBridge,
    private val argsV2: JSONArray?,
    private val funcArgsV2: IWKJSArray?
) : IJSBridgeProto {
    /**
     * Held weakly so a pending call does not keep the card bridge alive; once it is collected, the
     * accessors below return null, an empty string or false, and callbacks are dropped.
     */
    private val bridgeRef = WeakReference(baseCardWKBridge)
    override val context: Context?
        get() {
            return bridgeRef.get()?.context
        }
    override val config: MagicConfig?
        get() {
            return bridgeRef.get()?.config
        }

    override fun hasFunction(funcName: String): Boolean = funcArg?.hasFunction(funcName) ?: false

    override fun getJsonArgs(): JSONObject? = args

    /**
     * The index getters read argsV2, the JSON copy of the full argument array; org.json's opt
     * methods give false, 0 or an empty string for a missing or mistyped slot, so null here means
     * only that the array itself was absent.
     */
    override fun getBoolArg(index: Int): Boolean? = argsV2?.optBoolean(index)

    override fun getIntArg(index: Int): Int? = argsV2?.optInt(index)

    override fun getStringArg(index: Int): String? = argsV2?.optString(index)

    override fun getObjectArg(index: Int): JSONObject? = argsV2?.optJSONObject(index)

    /**
     * The key getters read args, the JSON form of argument 0 only; as above, a missing key yields
     * a default value rather than null.
     */
    override fun getParamBool(key: String): Boolean? = args?.optBoolean(key)

    override fun getParamInt(key: String): Int? = args?.optInt(key)

    override fun getParamString(key: String): String? = args?.optString(key)

    override fun getCardString(key: String): String {
        return bridgeRef.get()?.getCardString(key) ?: ""
    }

    override fun getCardText(key: String): String {
        return this.bridgeRef.get()?.getCardText(key) ?: ""
    }


    override fun findNode(nodeId: String): VNode? = bridgeRef.get()?.findNode(nodeId)


    override fun post(runnable: Runnable) {
        bridgeRef.get()?.post(runnable)
    }


    /**
     * Builds {code, msg, data?} on the JS thread and passes it as the single argument to the
     * "error" callback, e.g. sendError(-1, msg, null) delivers {code: -1, msg}; without funcArg
     * only a warning is logged.
     */
    override fun sendError(code: Int, msg: String, data: JSONObject?) {
        val jsObject1 = funcArg
        if (jsObject1 == null) {
            logWarning("$funcName() 没有接收 error 回调的有效参数!")
            return
        }
        val bridgeProtoImpl = this
        jsObject1.post {
            val jsContext = jsObject1.getContext()
            // The post runs later, so the JS context may have been released in between; creating
            // values in a released context is skipped.
            if (jsContext.isReleased()) {
                return@post
            }
            val result = WKJSObject(jsContext)
            result.put("code", code)
            result.put("msg", msg)
            if (data != null) {
                result.put("data", WKJSObject(jsContext, data))
            }
            val args = WKJSArray(jsContext).pushObject(result)
            bridgeProtoImpl.bridgeRef.get()?.invokeCallback(jsObject1, "error", args)
        }
    }


    /**
     * Unlike the error and success paths, the payload is passed with no code/msg envelope, and a
     * null payload calls the named callback with no arguments.
     */
    override fun sendResult(methodName: String, data: JSONObject?) {
        val jsObject1 = funcArg
        if (jsObject1 == null) {
            logWarning("$funcName() 没有接收 $methodName 回调的有效参数!")
            return
        }
        jsObject1.post {
            if (jsObject1.isReleased()) {
                return@post
            }
            if (data == null) {
                bridgeRef.get()?.invokeCallback(jsObject1, methodName, null)
            } else {
                val jsContext = jsObject1.getContext()
                val args = WKJSArray(jsContext).pushObject(WKJSObject(jsContext, data))
                bridgeRef.get()?.invokeCallback(jsObject1, methodName, args)
            }
        }
    }

    /**
     * Same envelope as sendError, with code fixed at 0 and msg "success".
     */
    override fun sendSuccess(data: JSONObject?) {
        val jsObject1 = funcArg
        if (jsObject1 == null) {
            logWarning("$funcName() 没有接收 success 回调的有效参数!")
            return
        }
        val bridgeProtoImpl = this
        jsObject1.post {
            val jsContext = jsObject1.getContext()
            if (jsContext.isReleased()) {
                return@post
            }
            val result = WKJSObject(jsContext)
            result.put("code", 0)
            result.put("msg", "success")
            if (data != null) {
                result.put("data", WKJSObject(jsContext, data))
            }
            val args = WKJSArray(jsContext).pushObject(result)
            bridgeProtoImpl.bridgeRef.get()?.invokeCallback(jsObject1, "success", args)
        }
    }

    override fun isDetached(): Boolean {
        val bridge = this.bridgeRef.get()
        // A bridge that has been collected counts as detached.
        return !(bridge?.isAttached() ?: false)
    }

    override fun getActivity(): Activity? {
        // Returns null when the context is gone; otherwise ActivityUtils.findActivity resolves an
        // Activity from that context.
        return (context ?: return null)?.let { ActivityUtils.findActivity(it) }
    }
}
