/*
 * Stores key-value pairs for the tiny-app side in the host's SharedPreferences, choosing the
 * operation from the action field of each call. All keys live together as one JSON object string
 * under a single preference entry. Every write reads the whole map, changes one key and writes the
 * whole map back. Values are saved as strings and turned back into JSON types on read. Every call
 * answers through the callback with success and message fields.
 */
package com.cytavel.bifrost.jsbridge.tinyapi

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate

/**
 * 小程序上下文 KV 持久化
 *
 * 小程序侧通过 context 通道调用，参数包含 action、key、value，
 * 数据以 KV 形式存储在宿主 SharedPreferences 中。
 *
 * Action:
 * - setData: 写入 key-value 对（value 可以是任意类型）
 * - getData: 根据 key 读取
 * - removeData: 根据 key 删除
 */
class BiFrostContextDataAPI : BaseBiFrostPlugin() {

    companion object {
        /** 小程序侧调用通道名 */
        const val CONTEXT_API_KEY = "context"

        /** 宿主 SharedPreferences 文件名 */
        private const val SP_NAME = "sp_hello_bike_app"
        /**
         * Preference entry that holds the entire map serialized as one JSON object, so every key
         * shares this one entry.
         */
        private const val WEB_H5_STORAGE_PREFIX = "cytavel_h5"

        const val ACTION_SET_DATA = "setData"
        const val ACTION_GET_DATA = "getData"
        const val ACTION_REMOVE_DATA = "removeData"

        /** SP 读写锁 */
        private val STORAGE_LOCK = Object()
    }

    private fun getSP(context: Context): SharedPreferences =
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    private fun getStorage(context: Context, key: String): String =
        synchronized(STORAGE_LOCK) { getStorageMap(context)[key] ?: "" }

    /**
     * Returns a fresh map on every call. An absent entry, or text that fastjson cannot parse,
     * yields an empty map, so a later setData rewrites the entry holding only its new key.
     */
    private fun getStorageMap(context: Context): HashMap<String, String> {
        val jsonString = getSP(context).getString(WEB_H5_STORAGE_PREFIX, "")
        return if (TextUtils.isEmpty(jsonString)) {
            hashMapOf()
        } else try {
            jsonObjToMap(JSONObject.parseObject(jsonString))
        } catch (e: Exception) {
            hashMapOf()
        }
    }

    private fun jsonObjToMap(json: JSONObject): HashMap<String, String> =
        HashMap<String, String>().apply {
            for (k in json.innerMap.keys) {
                put(k, json.innerMap[k]?.toString() ?: "")
            }
        }

    private fun setStorage(context: Context, key: String, data: String) {
        // The lock spans the read, the change and the write, so two concurrent setData calls in
        // this process cannot each start from the old map and drop the other's key.
        synchronized(STORAGE_LOCK) {
            val sp = getSP(context)
            val storageMap = getStorageMap(context)
            storageMap[key] = data
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so the next getStorageMap already sees this map.
            sp.edit().putString(WEB_H5_STORAGE_PREFIX, JSONObject.toJSONString(storageMap)).apply()
        }
    }

    private fun removeStorage(context: Context, key: String) {
        synchronized(STORAGE_LOCK) {
            val sp = getSP(context)
            val storageMap = getStorageMap(context)
            // Writes only when the key exists, so removing an absent key leaves the stored entry
            // untouched.
            if (storageMap.containsKey(key)) {
                storageMap.remove(key)
                sp.edit().putString(WEB_H5_STORAGE_PREFIX, JSONObject.toJSONString(storageMap)).apply()
            }
        }
    }

    /**
     * 取出 key，为字符串时保留原值；否则使用 toString 兜底。
     */
    private fun optKey(params: JSONObject): String {
        // A missing or null key becomes an empty string, which every handler rejects; a numeric
        // key such as 5 is stored under "5".
        val raw = params.get("key") ?: return ""
        return if (raw is String) raw else raw.toString()
    }

    /**
     * 取出 value，按类型转为字符串存储。
     * JSONObject / JSONArray 走 toJSONString 保留原始类型；其他 → toString。
     */
    private fun optValue(params: JSONObject): String {
        // A missing value is stored as an empty string; the number 3 becomes "3", and a JSON
        // object becomes its JSON text.
        val value = params["value"] ?: return ""
        return when (value) {
            is String -> value
            is JSONObject, is JSONArray -> JSON.toJSONString(value)
            else -> value.toString()
        }
    }

    private fun parseStoredValue(raw: String): Any {
        if (raw.isEmpty()) return ""
        // Loosely reverses optValue: "3" comes back as the number 3, "true" as a boolean, and JSON
        // text as an object or array. Text fastjson cannot parse is returned unchanged, and a
        // string "3" set by the caller is read back as a number.
        return try {
            JSON.parse(raw) ?: raw
        } catch (e: Exception) {
            raw
        }
    }

    /** 统一的成功/失败回调载荷，包含 success 与 message 字段 */
    private fun buildResult(success: Boolean, message: String): JSONObject =
        JSONObject().apply {
            put("success", success)
            put("message", message)
        }

    override fun doAction(
        context: Activity,
        orgUrl: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {
        try {
            // A missing or non-string action falls to the unsupported branch; any exception from
            // the handlers is reported as a failure carrying the exception's message.
            when (params["action"] as? String) {
                ACTION_SET_DATA -> handleSetData(context, params, callback)
                ACTION_GET_DATA -> handleGetData(context, params, callback)
                ACTION_REMOVE_DATA -> handleRemoveData(context, params, callback)
                else -> callback.invoke(buildResult(false, "不支持的 action"))
            }
        } catch (e: Exception) {
            callback.invoke(buildResult(false, "操作失败: ${e.message}"))
        }
    }

    /** setData: 校验 key 后写入存储，回调 success 与 message */
    private fun handleSetData(context: Context, params: JSONObject, callback: (JSONObject) -> Unit) {
        val key = optKey(params)
        if (key.isEmpty()) {
            callback.invoke(buildResult(false, "key 不能为空"))
            return
        }
        setStorage(context, key, optValue(params))
        callback.invoke(buildResult(true, "保存成功"))
    }

    /** getData: 校验 key 后读取并解析为 JSON 类型（找不到则返回空串） */
    private fun handleGetData(context: Context, params: JSONObject, callback: (JSONObject) -> Unit) {
        val key = optKey(params)
        if (key.isEmpty()) {
            callback.invoke(buildResult(false, "key 不能为空"))
            return
        }
        val raw = getStorage(context, key)
        // data is always present on success; a missing key gives an empty string rather than a
        // failure, the same as a key stored with an empty value.
        val result = buildResult(true, "获取成功").apply { put("data", parseStoredValue(raw)) }
        callback.invoke(result)
    }

    /** removeData: 校验 key 后删除并清理 SP */
    private fun handleRemoveData(context: Context, params: JSONObject, callback: (JSONObject) -> Unit) {
        val key = optKey(params)
        if (key.isEmpty()) {
            callback.invoke(buildResult(false, "key 不能为空"))
            return
        }
        removeStorage(context, key)
        callback.invoke(buildResult(true, "删除成功"))
    }

    override fun onFinalized() {}

    override fun onInitialized() {}
}
