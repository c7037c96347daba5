/*
 * Lets an H5 page start prefetch requests, read their results back, and store or read strings in
 * GlobalSyncDataStore. Each method parses the call's model as JSON, checks its keys, and answers
 * through jsCallbackHandler.callbackOk on both success and handled failure, so the page learns of
 * errors from the "success" flag in the payload. preFetchFunc hands the whole unwrapped model to
 * PreFetchLauncher. getPreFetch awaits the repository's pending Deferred on an IO coroutine and
 * then looks up the entry for its action. The two sync methods share the key that
 * GlobalSyncDataStore.buildSyncKey builds from syncId and key.
 */
package com.cytavel.rent.bridge

import android.text.TextUtils
import com.dalbelio.hybrid.BaseHybridService
import com.dalbelio.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.google.gson.Gson
import com.cytavel.publicbundle.log.LogUtils
import com.cytavel.rent.utils.PreFetchLauncher
import com.cytavel.rent.utils.PreFetchRepository
import com.cytavel.rent.utils.PreFetchResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@HybridService(name = "H5Bridge")
class RentH5BridgeService : BaseHybridService() {

    /**
     * Overwritten on every getPreFetch call; each call's coroutine awaits the value it captured
     * itself, so a later call does not change what an earlier one waits for.
     */
    private var preFetchDeferred: Deferred<PreFetchResult>? = null

    /**
     * Replies only after the pending prefetch completes: a usable entry gives {success:true,
     * res:<entry>}, anything else gives success false with a message, plus "error" when the entry
     * carries one; that reply is sent from an IO thread.
     */
    @HybridMethod
    fun getPreFetch(jsCallProto: JsCallProto) {
        val proto = jsCallProto
        val jsonResult = JSONObject()

        try {
            val data = JSONObject(proto.getModel())
            // getString throws JSONException when action is absent, which the outer catch turns
            // into a "处理失败" reply; the blank check below only covers an empty or whitespace value.
            val action = data.getString("action")

            if (action.isNullOrBlank()) {
                jsonResult.put("success", false)
                jsonResult.put("message", "缺少 action 参数")
                jsCallbackHandler.callbackOk(jsonResult, proto.getCallbackId())
                return
            }

            LogUtils.logInfoWithTag("preFetch", "获取预请求数据，action: $action")

            // With no pending Deferred in the repository the call fails at once instead of
            // waiting.
            val deferred = PreFetchRepository.pending()
            preFetchDeferred = deferred

            if (deferred == null) {
                jsonResult.put("success", false)
                jsonResult.put("message", "预请求Promise不存在")
                jsCallbackHandler.callbackOk(jsonResult, proto.getCallbackId())
                return
            }

            // A new scope not tied to this service's lifecycle, so nothing here cancels the wait
            // or the reply.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    // 等待预请求完成
                    deferred.await()

                    // 获取指定action的预请求数据
                    val preFetchData = PreFetchRepository.get(action)

                    // Two separate failures: no entry for this action at all, versus an entry
                    // whose data is null, which also forwards the entry's error text.
                    if (preFetchData == null) {
                        jsonResult.put("success", false)
                        jsonResult.put("message", "未找到 action [$action] 对应的预请求数据")
                        jsCallbackHandler.callbackOk(jsonResult, proto.getCallbackId())
                        return@launch
                    }

                    if (preFetchData.data == null) {
                        jsonResult.put("success", false)
                        jsonResult.put("message", "预请求数据为空")
                        if (preFetchData.error != null) {
                            jsonResult.put("error", preFetchData.error.toString())
                        }
                        LogUtils.logErrorWithTag("preFetch", "预请求数据为空，action: $action, error: ${preFetchData.error}")
                        jsCallbackHandler.callbackOk(jsonResult, proto.getCallbackId())
                        return@launch
                    }

                    LogUtils.logInfoWithTag("preFetch", "预请求成功，action: $action, 数据：$preFetchData")
                    jsonResult.put("success", true)
                    // 将对象转换为JSONObject
                    val gson = Gson()
                    // The whole entry object is serialized with Gson and parsed again so it nests
                    // under "res" as a JSON object rather than as a quoted string.
                    val jsonString = gson.toJson(preFetchData)
                    val jsonObject = JSONObject(jsonString)
                    jsonResult.put("res", jsonObject)

                    LogUtils.logInfoWithTag("preFetch", "返回预请求数据: $jsonResult")
                    jsCallbackHandler.callbackOk(jsonResult, proto.getCallbackId())

                } catch (e: Exception) {
                    // Also reached when the Deferred completes exceptionally, since await
                    // rethrows, and when serialization fails; put overwrites a success flag set
                    // earlier.
                    LogUtils.logErrorWithTag("preFetch", "预请求失败: ${e.message}")
                    jsonResult.put("success", false)
                    jsonResult.put("message", "预请求失败: ${e.message}")
                    jsonResult.put("error", e.toString())
                    jsCallbackHandler.callbackOk(jsonResult, proto.getCallbackId())
                }
            }

        } catch (e: JSONException) {
            // Reached when the model is not a JSON object or lacks action.
            e.printStackTrace()
            jsonResult.put("success", false)
            jsonResult.put("message", "处理失败: ${e.message}")
            jsCallbackHandler.callbackOk(jsonResult, proto.getCallbackId())
        }
    }

    /**
     * Replies success as soon as PreFetchLauncher.launch returns, not when the request finishes.
     */
    @HybridMethod
    fun preFetchFunc(jsCallProto: JsCallProto) {
        val proto = jsCallProto
        val jsonResult = JSONObject()

        try {
            // The model becomes plain maps and lists so the launcher receives no org.json types;
            // see unwrapJson.
            val dataMap = jsonObjectToMap(JSONObject(proto.getModel()))
            // A non-string action, such as a number, casts to null and is reported as missing.
            val action = dataMap["action"] as? String

            if (action.isNullOrBlank()) {
                jsonResult.put("success", false)
                jsonResult.put("message", "缺少 action 参数")
                jsCallbackHandler.callbackOk(jsonResult, proto.getCallbackId())
                return
            }

            LogUtils.logInfoWithTag("preFetch", "H5 发起预请求，action: $action")

            // 发起预请求
            PreFetchLauncher.launch(
                scope = com.cytavel.rent.bridge.scope,
                routerMap = dataMap
            )

            // The prefetch runs in the package-level scope and receives the whole map, action
            // included.
            jsonResult.put("success", true)
            jsonResult.put("message", "已发起预请求")
            jsCallbackHandler.callbackOk(jsonResult, proto.getCallbackId())

        } catch (e: Exception) {
            e.printStackTrace()
            jsonResult.put("success", false)
            jsonResult.put("message", "处理失败: ${e.message}")
            jsCallbackHandler.callbackOk(jsonResult, proto.getCallbackId())
        }
    }

    /**
     * Stores data under the combined syncId and key so getSyncCache with the same pair returns it;
     * successful replies echo syncId and key, and failures use errorMessage rather than message.
     */
    @HybridMethod
    fun saveSyncCache(jsCallProto: JsCallProto) {
        val proto = jsCallProto
        val jsonResult = JSONObject()

        try {
            val data = JSONObject(proto.getModel())
            // getString throws when syncId, key or data is missing, so an absent key reaches the
            // catch; the check below catches present but empty syncId or key, while an empty data
            // is allowed.
            val syncId = data.getString("syncId") ?: ""
            val key = data.getString("key") ?: ""
            val dataValue = data.getString("data") ?: ""

            if (TextUtils.isEmpty(syncId) || TextUtils.isEmpty(key)) {
                jsonResult.put("success", false)
                jsonResult.put("errorMessage", "syncId or key is empty")
                jsCallbackHandler.callbackOk(jsonResult, proto.getCallbackId())
                return
            }

            val syncKey = GlobalSyncDataStore.buildSyncKey(syncId, key)
            GlobalSyncDataStore.putString(syncKey, dataValue, activity)

            jsonResult.put("success", true)
            jsonResult.put("syncId", syncId)
            jsonResult.put("key", key)

            jsCallbackHandler.callbackOk(jsonResult, proto.getCallbackId())
        } catch (e: JSONException) {
            e.printStackTrace()
            jsonResult.put("success", false)
            jsonResult.put("errorMessage", e.message ?: "Unknown error")
            jsCallbackHandler.callbackOk(jsonResult, proto.getCallbackId())
        }
    }

    /**
     * A missing value is replied as "" with success true, so an unset entry and a stored empty
     * string look the same to the page.
     */
    @HybridMethod
    fun getSyncCache(jsCallProto: JsCallProto) {
        val proto = jsCallProto
        val jsonResult = JSONObject()

        try {
            val data = JSONObject(proto.getModel())
            val syncId = data.getString("syncId") ?: ""
            val key = data.getString("key") ?: ""

            if (TextUtils.isEmpty(syncId) || TextUtils.isEmpty(key)) {
                jsonResult.put("success", false)
                jsonResult.put("errorMessage", "syncId or key is empty")
                jsCallbackHandler.callbackOk(jsonResult, proto.getCallbackId())
                return
            }

            val syncKey = GlobalSyncDataStore.buildSyncKey(syncId, key)
            val result = GlobalSyncDataStore.getString(syncKey, activity)

            jsonResult.put("success", true)
            jsonResult.put("data", result ?: "")
            jsonResult.put("syncId", syncId)
            jsonResult.put("key", key)

            jsCallbackHandler.callbackOk(jsonResult, proto.getCallbackId())
        } catch (e: JSONException) {
            e.printStackTrace()
            jsonResult.put("success", false)
            jsonResult.put("errorMessage", e.message ?: "Unknown error")
            jsCallbackHandler.callbackOk(jsonResult, proto.getCallbackId())
        }
    }

    /**
     * Recursively turns a JSONObject into a HashMap, e.g. {"a":[1,{"b":null}]} becomes a -> [1, {b
     * -> null}].
     */
    private fun jsonObjectToMap(obj: JSONObject): HashMap<String, Any?> {
        val map = HashMap<String, Any?>()
        val keys = obj.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val value = obj.opt(key)
            map[key] = unwrapJson(value)
        }
        return map
    }

    private fun unwrapJson(o: Any?): Any? {
        return when (o) {
            // Both a missing value and JSONObject.NULL become Kotlin null; strings, numbers and
            // booleans pass through unchanged.
            null, JSONObject.NULL -> null
            is JSONObject -> jsonObjectToMap(o)
            is JSONArray -> {
                val list = ArrayList<Any?>()
                for (i in 0 until o.length()) {
                    list.add(unwrapJson(o.opt(i)))
                }
                list
            }
            else -> o
        }
    }

}
