/*
 * Exposes two bridge methods to the web side: "preFetchFunc" starts a prefetch through
 * PreFetchLauncher and replies with its result, and "getPreFetch" returns a stored result from
 * PreFetchRepository for a given action. Incoming org.json parameters are first converted into
 * plain Maps and Lists so Gson can serialize them. Both handlers check their arguments
 * synchronously, then do the slow work in coroutines on one shared scope and reply through the
 * WKProto later. Error codes are -1 for a missing action or unknown method, -2 for fetch failures,
 * and -3 for unparseable parameters.
 */
package com.cytavel.rent.bridge

import com.google.gson.Gson
import com.cytavel.magiccube.v2.bridge.EventHandler
import com.cytavel.magiccube.v2.js.bridges.webkit.WKProto
import com.cytavel.publicbundle.log.LogUtils
import com.cytavel.rent.utils.PreFetchLauncher
import com.cytavel.rent.utils.PreFetchRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

class PreFetchBridge : EventHandler {

    val gson = Gson()
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later bridge calls still
     * run. Because of Dispatchers.Default, proto replies are sent from a background thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * 递归转换 JSON 值为可序列化形式
     * - 过滤 org.json.JSONObject.NULL 为 null
     * - JSONObject → Map
     * - JSONArray → List
     * - 其他基本类型保持不变
     */
    private fun convertJsonValue(value: Any?): Any? {
        return when {
            // JSONObject.NULL is a sentinel object, not Kotlin null. Mapping it to null lets Gson
            // write a JSON null instead of serializing the sentinel.
            value == null || value == JSONObject.NULL -> null
            value is JSONObject -> jsonObjectToMap(value)
            value is JSONArray -> jsonArrayToList(value)
            else -> value
        }
    }

    /**
     * 将 JSONObject 转换为 Map
     */
    private fun jsonObjectToMap(jsonObject: JSONObject): Map<String, Any?> {
        val map = mutableMapOf<String, Any?>()
        // Nested values go back through convertJsonValue, so any depth of objects and arrays
        // becomes nested Maps and Lists.
        jsonObject.keys().forEach { key ->
            map[key] = convertJsonValue(jsonObject.opt(key))
        }
        return map
    }

    /**
     * 将 JSONArray 转换为 List
     */
    private fun jsonArrayToList(jsonArray: JSONArray): List<Any?> {
        val list = mutableListOf<Any?>()
        for (i in 0 until jsonArray.length()) {
            list.add(convertJsonValue(jsonArray.opt(i)))
        }
        return list
    }

    /**
     * 将任意类型数据转为 HashMap<String, Any?>
     */
    private fun jsonToHashMap(json: Any): HashMap<String, Any?> {
        val map = HashMap<String, Any?>()
        // A String is parsed as JSON, and any other type is parsed from its toString(). Malformed
        // input throws JSONException, which both callers report as error -3.
        val params = when (json) {
            is JSONObject -> json
            is String -> JSONObject(json)
            else -> JSONObject(json.toString())
        }
        params.keys().forEach { key ->
            map[key] = convertJsonValue(params.opt(key))
        }
        return map
    }

    /**
     * stg -> app 调用 app提供预请求能力给stg 并返回当前数据给stg
     * 支持通过参数中的 bizType 区分业务方
     */
    private fun handlePreFetchRequest(proto: WKProto) {
        try {
            val params = proto.params ?: JSONObject()
            LogUtils.logInfoWithTag("PreFetchBridge", "Received params: $params")
            val args = jsonToHashMap(params)
            // 读取 bizType（业务方标识），默认 rentcar
            val bizType = args["bizType"] as? String ?: "rentcar"
            // 读取实际请求参数：如果有 params 字段则使用，否则使用 args 并移除 bizType
            val requestParams = (args["params"] as? Map<String, Any?> as HashMap<String, Any?>?)
                ?: args.apply { remove("bizType") }

            // Example: {"bizType":"x","params":{"action":"a"}} yields requestParams
            // {"action":"a"}. {"action":"a","bizType":"x"} yields the top-level args with bizType
            // removed. If "params" exists but is not an object, the top-level args are used
            // instead.
            if (!requestParams.containsKey("action")) {
                proto.error(-1, "参数缺少 action 字段", null)
                return
            }

            LogUtils.logInfoWithTag("PreFetchBridge", "bizType: $bizType, requestParams: ${gson.toJson(requestParams)}")

            // The handler returns at once, and the reply is sent only when this coroutine
            // finishes.
            scope.launch {
                try {
                    val deferredResult = PreFetchLauncher.fetch(scope, bizType, requestParams)
                    val result = deferredResult.await()

                    // Any result with a non-null error is reported as -2, even if it also carries
                    // data.
                    result.takeIf { it.error != null }?.let {
                        LogUtils.logWithTagAndThrowable("PreFetchBridge", "预请求失败: ${it.error?.message}", it.error)
                        proto.error(-2, "预请求失败: ${it.error?.message}", null)
                        return@launch
                    }

                    val responseData = mapOf(
                        "success" to true,
                        "data" to result.data,
                        "dateTime" to result.dateTime,
                        "message" to "预请求成功"
                    )
                    // The map is serialized with Gson and parsed back, so nested Kotlin values
                    // become a JSONObject.
                    proto.success(JSONObject(gson.toJson(responseData)))
                    LogUtils.logInfoWithTag("PreFetchBridge", "预请求成功: data=${gson.toJson(result.data)}")

                } catch (e: Exception) {
                    LogUtils.logWithTagAndThrowable("PreFetchBridge", "预请求异常: ${e.message}", e)
                    proto.error(-2, "预请求异常: ${e.message}", null)
                }
            }

        } catch (e: Exception) {
            LogUtils.logWithTagAndThrowable("PreFetchBridge", "参数解析失败: ${e.message}", e)
            proto.error(-3, "参数解析失败: ${e.message}", null)
        }
    }

    /**
     * 获取预请求的结果
     */
    private fun handleGetPreFetch(proto: WKProto) {
        try {
            val params = proto.params ?: JSONObject()
            // The action is read from a nested "params" object first, then from the top level. A
            // blank string counts as missing.
            val action = params.optJSONObject("params")?.optString("action")?.takeIf { it.isNotBlank() }
                ?: params.optString("action").takeIf { it.isNotBlank() }

            if (action.isNullOrBlank()) {
                proto.error(-1, "参数缺少 action 字段", null)
                return
            }

            scope.launch {
                try {
                    // 先等待进行中的预请求完成
                    PreFetchRepository.pending()?.await()
                    val fetchResult = PreFetchRepository.get(action)

                    // Three outcomes: a stored entry with data succeeds under "res"; a stored
                    // entry without data fails with its error message; no entry fails with "not
                    // found". Both failures use code -2.
                    fetchResult?.let {
                        it.data?.let { data ->
                            val responseData = mapOf(
                                "res" to mapOf(
                                    "params" to it.params,
                                    "data" to data,
                                    "dateTime" to it.dateTime
                                )
                            )
                            proto.success(JSONObject(gson.toJson(responseData)))
                        } ?: run {
                            proto.error(-2, "预请求数据为空: ${it.error?.message}", null)
                        }
                    } ?: run {
                        proto.error(-2, "未找到 action [$action] 对应的预请求数据", null)
                    }
                } catch (e: Exception) {
                    LogUtils.logWithTagAndThrowable("PreFetchBridge", "getPreFetch 异常: ${e.message}", e)
                    proto.error(-2, "getPreFetch 异常: ${e.message}", null)
                }
            }
        } catch (e: Exception) {
            LogUtils.logWithTagAndThrowable("PreFetchBridge", "getPreFetch 参数解析失败: ${e.message}", e)
            proto.error(-3, "参数解析失败: ${e.message}", null)
        }
    }

    override fun invoke(methodName: String, proto: WKProto) {
        // Routes by bridge method name. Any other name is answered with -1.
        when (methodName) {
            "preFetchFunc" -> handlePreFetchRequest(proto)
            "getPreFetch" -> handleGetPreFetch(proto)
            else -> proto.error(-1, "Method not found: $methodName", null)
        }
    }

    override fun release() {
        // cancelChildren stops in-flight requests but leaves the SupervisorJob active, so the
        // scope can still launch afterwards.
        scope.coroutineContext.cancelChildren()
        super.release()
    }
}
