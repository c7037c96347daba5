/*
 * Contract a native bridge sees for one script call: it reads params and arguments, then answers
 * through error, success or a named callback. In BridgeProtoImpl these answers are posted to the
 * script object's main thread.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import android.content.Context
import org.json.JSONObject

/**
 * 桥接中的协议，用于约束业务开发时固定的格式
 */
interface WKProto {

    /**
     * 桥接的参数
     */
    val params: JSONObject?

    /**
     * 调用桥接的 context
     */
    val context : Context?


    /**
     * 获取参数，不会返回 null
     */
    fun getStringParam(key: String): String
    /**
     * 获取参数，不会返回 null
     */
    fun getRawParam(key: String): String
    /**
     * 获取参数，可为 null
     */
    fun optParam(key: String): String?

    /**
     * 获取方法的参数，可为空
     */
    fun getArg(index: Int): String?

    /**
     * 回调 error
     */
    fun error(code: Int, msg: String, data: JSONObject?)
    fun success(data: JSONObject?)

    fun callback(methodName: String, data: JSONObject?)

    fun runOnMain(runnable: Runnable)
}
