/*
 * Bridge plugin registered as "MpaasBridge" that serves three methods to web or mini-app code.
 * "getPreFetch" waits for the pending prefetch job from PreFetchRepository, then on an IO
 * coroutine returns the result stored for the requested action. "saveSyncCache" writes a string
 * into GlobalSyncDataStore under a key built from syncId and key. "getSyncCache" reads it back
 * using the same key builder. Every branch reports through the callback with a "success" flag, and
 * other method names get no callback.
 */
package unnamed

import android.app.Activity
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.cytavel.bifrost.annotation.BifrostService
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.publicbundle.log.LogUtils
import com.cytavel.rent.bridge.GlobalSyncDataStore
import com.cytavel.rent.utils.PreFetchRepository
import com.cytavel.rent.utils.PreFetchResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@BifrostService(name = "MpaasBridge")
class RentBifrostService : BaseBiFrostPlugin() {
    /**
     * Reassigned on every getPreFetch call to the job returned by PreFetchRepository.pending(),
     * and read again inside the coroutine.
     */
    private var carListPromise: Deferred<PreFetchResult?>? = null

    override fun onInitialized() {
        // 初始化方法
    }

    override fun onFinalized() {
        // 清理方法
    }

    override fun doAction(
        context: Activity,
        name: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {
        // The method field must be a String; otherwise this cast throws before any branch runs and
        // no callback is made.
        val method = params["method"] as String
        when (method) {
            "getPreFetch" -> {
                val jsonObject = JSONObject()
                try {
                    // The action name sits inside a nested "params" object; a missing or
                    // non-object value yields a null action.
                    val actionParam = params["params"] as? JSONObject
                    val action = actionParam?.get("action") as? String

                    // A null, empty or whitespace-only action is rejected at once, without
                    // touching the repository.
                    if (action.isNullOrBlank()) {
                        jsonObject.put("success", false)
                        jsonObject.put("message", "")
                        callback(jsonObject)
                        return
                    }

                    LogUtils.logInfoWithTag(
                        "preFetch", "" + action
                    )

                    // 获取预请求的Promise实例
                    carListPromise = PreFetchRepository.pending()
                    // With no pending job there is nothing to wait for, so the call fails
                    // immediately instead of reading possibly absent data.
                    if (carListPromise == null) {
                        jsonObject.put("success", false)
                        jsonObject.put(
                            "message",
                            "预请求Promise不存在"
                        )
                        callback(jsonObject)
                        return
                    }


                    // The await and the lookup run off the caller's thread, so every callback in
                    // this block fires from an IO dispatcher thread.
                    CoroutineScope(Dispatchers.IO).launch {
                        try {
                            // Suspends until the prefetch job finishes; only after that is the
                            // per-action result looked up.
                            carListPromise?.await()
                            // A null result means nothing was stored for this action.
                            val result = PreFetchRepository.get(action)
                            if (result == null) {
                                jsonObject.put("success", false)
                                jsonObject.put("message", "" + action + "] 对应的预请求数据")
                                callback(jsonObject)
                                return@launch
                            }

                            // A stored result with no data counts as a failure; its error, when
                            // present, is passed back as text.
                            if (result.data == null) {
                                jsonObject.put("success", false)
                                jsonObject.put("message", "预请求数据为空")
                                if (result.error != null) {
                                    jsonObject.put("error", result.error.toString())
                                }
                                LogUtils.logErrorWithTag(
                                    "preFetch",
                                    "预请求数据为空，action: " + action + ", error: " + result.error
                                )
                                callback(jsonObject)
                                return@launch
                            }

                            // 预请求成功，封装响应数据
                            LogUtils.logInfoWithTag(
                                "preFetch",
                                "预请求成功，action: " + action + "" + result
                            )
                            jsonObject.put("success", true)
                            val gson = Gson()
                            // The whole result is serialized with Gson, then parsed by fastjson
                            // into a JSON tree so "res" is nested JSON rather than an escaped
                            // string.
                            val jsonString = gson.toJson(result)
                            jsonObject.put("res", JSON.parse(jsonString))
                            LogUtils.logInfoWithTag(
                                "preFetch", "" + jsonObject
                            )

                            callback(jsonObject)
                        } catch (e: Exception) {
                            LogUtils.logErrorWithTag(
                                "preFetch", "" + e.message
                            )
                            jsonObject.put("success", false)
                            jsonObject.put("message", "" + e.message)
                            jsonObject.put("error", e.toString())
                            callback(jsonObject)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    jsonObject.put("success", false)
                    jsonObject.put("message", "" + e.message)
                    callback(jsonObject)
                }
            }
            "getSyncCache" -> {
                val jsonObject = JSONObject()
                try {
                    // Unlike saveSyncCache, these values are read from the top-level params, not
                    // from the nested "params" object.
                    val syncId = params.getString("syncId") ?: ""
                    val key = params.getString("key") ?: ""
                    
                    // An empty syncId or key is rejected before the store is read.
                    if (TextUtils.isEmpty(syncId) || TextUtils.isEmpty(key)) {
                        jsonObject.put("success", false)
                        jsonObject.put("errorMessage", "syncId or key is empty")
                        callback(jsonObject)
                        return
                    }
                    
                    // The same builder is used when saving, so a save and a read with identical
                    // syncId and key address the same entry.
                    val syncKey = GlobalSyncDataStore.buildSyncKey(syncId, key)
                    val data = GlobalSyncDataStore.getString(syncKey, context)
                    
                    jsonObject.put("success", true)
                    // A missing entry is returned as success with an empty string, so callers
                    // cannot tell it apart from a saved empty value.
                    jsonObject.put("data", data ?: "")
                    jsonObject.put("syncId", syncId)
                    jsonObject.put("key", key)
                    callback(jsonObject)
                } catch (e: Exception) {
                    e.printStackTrace()
                    jsonObject.put("success", false)
                    jsonObject.put("errorMessage", e.message ?: "Unknown error")
                    callback(jsonObject)
                }
            }
            "saveSyncCache" -> {
                val jsonObject = JSONObject()
                try {
                    val tmParams = params["params"] as? JSONObject
                    // If the nested object or any of these fields is missing, the non-null cast
                    // throws and the catch below reports the error.
                    val syncId = tmParams?.get("syncId") as String
                    val key = tmParams?.get("key") as String
                    val data = tmParams?.get("data") as String
                    
                    // Only syncId and key are checked; an empty data string is stored as is.
                    if (TextUtils.isEmpty(syncId) || TextUtils.isEmpty(key)) {
                        jsonObject.put("success", false)
                        jsonObject.put("errorMessage", "syncId or key is empty")
                        callback(jsonObject)
                        return
                    }
                    
                    val syncKey = GlobalSyncDataStore.buildSyncKey(syncId, key)
                    // The store is written before success is reported, so a later getSyncCache
                    // with the same pair can read it.
                    GlobalSyncDataStore.putString(syncKey, data, context)
                    
                    jsonObject.put("success", true)
                    jsonObject.put("syncId", syncId)
                    jsonObject.put("key", key)
                    callback(jsonObject)
                } catch (e: Exception) {
                    e.printStackTrace()
                    jsonObject.put("success", false)
                    jsonObject.put("errorMessage", e.message ?: "Unknown error")
                    callback(jsonObject)
                }
            }
        }
    }
}
