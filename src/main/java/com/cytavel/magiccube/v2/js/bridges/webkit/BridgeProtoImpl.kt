/*
 * Connects a native bridge call to the script object that made it. Results passed to error,
 * success or callback are packed as script values and dispatched by name on that object through
 * the owning BaseBridge. Config, context, node lookup, string params and main-thread posting are
 * also forwarded to that bridge. The bridge is held weakly, so once it is gone these forwarded
 * calls return null or empty strings, or do nothing.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import android.content.Context
import com.cytavel.magiccube.v2.configs.MagicCubeConfig
import com.cytavel.magiccube.v2.js.value.Args
import com.cytavel.magiccube.v2.js.value.JsArgs
import com.cytavel.magiccube.v2.js.bridge.JsArrayHandle
import com.cytavel.magiccube.v2.js.value.JsObject
import com.cytavel.magiccube.v2.log.Logger2
import com.cytavel.magiccube.v2.node.Node2
import org.json.JSONArray
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * 桥接协议的实现，回调经由卡片桥接分发给 JS
 */
internal class BridgeProtoImpl(
    private val funcName: String,
    override val params: JSONObject?,
    private val jsObject: JsObject?,
    baseCardWKBridge: BaseBridge,
    private val args: JSONArray?,
    private val extra: JsArgs?,
) : NodeProto {
    /**
     * Held weakly so this proto does not keep the bridge alive; every use may find it already
     * gone.
     */
    private val baseCardRef: WeakReference<BaseBridge?> = WeakReference(baseCardWKBridge)

    override val config: MagicCubeConfig?
        get() = baseCardRef.get()?.config

    override val context: Context?
        get() {
            return baseCardRef.get()?.context
        }

    override fun getArg(index: Int): String? {
        // optString gives an empty string for a missing index; the result is null only when args
        // itself is null.
        return args?.optString(index)
    }

    override fun error(code: Int, msg: String, data: JSONObject?) {
        // Without a script object there is nobody to answer, so the call is only logged.
        if (jsObject == null) {
            Logger2.error("$funcName() 没有接收 error 回调的有效参数!")
            return
        }
        // Values are built and dispatched on the script object's main thread.
        jsObject.runOnMain {
            fireError(jsObject, code, msg, data, this)
        }
    }

    override fun runOnMain(runnable: Runnable) {
        baseCardRef.get()?.runOnMain(runnable)
    }

    override fun callback(methodName: String, data: JSONObject?) {
        if (jsObject == null) {
            Logger2.error("$funcName() 没有接收 $methodName 回调的有效参数!")
            return
        }
        jsObject.runOnMain {
            fireCallback(jsObject, data, this, methodName)
        }
    }

    override fun success(data: JSONObject?) {
        if (jsObject == null) {
            Logger2.error("$funcName() 没有接收 success 回调的有效参数!")
            return
        }
        jsObject.runOnMain {
            fireSuccess(jsObject, data, this)
        }
    }

    override fun getNode(nodeId: String): Node2? {
        return baseCardRef.get()?.getNode(nodeId)
    }

    override fun getStringParam(key: String): String {
        return baseCardRef.get()?.getStringParam(key) ?: ""
    }

    override fun getRawParam(key: String): String {
        return baseCardRef.get()?.getRawParam(key) ?: ""
    }

    override fun optParam(key: String): String? {
        // A missing key gives an empty string, and the result is null only when params is null.
        return params?.optString(key)
    }

    /**
     * 简约格式的数据回调
     */
    private fun fireError(
        jsObject: JsObject, code: Int, msg: String, data: JSONObject?,
        proto: BridgeProtoImpl
    ) {
        val context = jsObject.context
        // Nothing is built once the script context has been released.
        if (context.isReleased) {
            return
        }
        // The payload is one object {code, msg, data}, with data left out when it is null. For
        // example, error(-1, "x", null) dispatches error with [{code:-1, msg:"x"}].
        val bridgeArgs = Args(context).also {
            it["code"] = code
            it["msg"] = msg
            data?.let { jsonObject ->
                val dataArgs = Args(context, jsonObject)
                it["data"] = dataArgs
            }
        }
        val jsArray = JsArrayHandle(context).add(bridgeArgs)
        proto.baseCardRef.get()?.dispatch(jsObject, "error", jsArray)
    }

    private fun fireSuccess(
        jsObject: JsObject, data: JSONObject?,
        proto: BridgeProtoImpl
    ) {
        val context = jsObject.context
        if (context.isReleased) {
            return
        }
        val bridgeArgs = Args(context).also {
            // success always reports code 0 and msg "success".
            it["code"] = 0
            it["msg"] = "success"
            data?.let { jsonObject ->
                val dataArgs = Args(context, jsonObject)
                it["data"] = dataArgs
            }
        }
        val jsArray = JsArrayHandle(context).add(bridgeArgs)
        proto.baseCardRef.get()?.dispatch(jsObject, "success", jsArray)
    }

    private fun fireCallback(
        jsObject: JsObject, data: JSONObject?,
        proto: BridgeProtoImpl, methodName: String
    ) {
        // This checks the object's own released state, where fireError and fireSuccess check the
        // context.
        if (jsObject.isReleased) {
            return
        }
        // With no data, the method is dispatched with a null argument array instead of an array
        // holding an object.
        if (data == null) {
            proto.baseCardRef.get()?.dispatch(jsObject, methodName, null)
        } else {
            val context = jsObject.context
            val argsObject = Args(context, data)
            val jsArray = JsArrayHandle(context).add(argsObject)
            proto.baseCardRef.get()?.dispatch(jsObject, methodName, jsArray)
        }
    }
}
