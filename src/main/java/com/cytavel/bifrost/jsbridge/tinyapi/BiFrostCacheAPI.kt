/*
 * Serves a tiny app's key-value storage requests. doAction reads "action" from params and
 * dispatches to set, get, remove, clear or getInfo, and each branch answers through callback with
 * "success" and "message". The private helpers share one pattern: getTinyAppMap loads the app's
 * whole map from SharedPreferences, the helper reads or changes it, and setStorage and
 * removeStorage write the whole map back. The size limit is checked per value on set, not against
 * the total.
 */
package com.cytavel.bifrost.jsbridge.tinyapi

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils

import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate

class BiFrostCacheAPI : BaseBiFrostPlugin() {
    /**
     * STORAGE_TYPE_KEY_LIMIT_SIZE is 102,400 bytes, the same threshold that overSizeData writes
     * out as 100 * 1024. STORAGE_TYPE_KEY_LIMIT_SIZE_KB is that value in KB, and it is what the
     * set error message and getInfo report.
     */
    companion object {
        // 允许的最大缓存数据
        const val STORAGE_TYPE_KEY_LIMIT_SIZE = 1024 * 100
        // 缓存单位
        const val STORAGE_TYPE_KEY_LIMIT_SIZE_KB = 100
        // 缓存插件接口
        const val STORAGE_API_KEY = "storage"
        // 设置缓存key
        const val STORAGE_TYPE_KEY_SET = "set"
        // 获取缓存key
        const val STORAGE_TYPE_KEY_GET = "get"
        // 删除缓存key
        const val STORAGE_TYPE_KEY_REMOVE = "remove"
        // 清除缓存key
        const val STORAGE_TYPE_KEY_CLEAR = "clear"
        // 缓存信息
        const val STORAGE_TYPE_KEY_GET_INFO = "getInfo"
    }

    /**
     * Nothing to set up or release, because all state lives in SharedPreferences.
     */
    override fun onInitialized() {
    }

    override fun onFinalized() {
    }

    override fun doAction(
        context: Activity,
        appId: String?,
        params: JSONObject,
        callback: (result: JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {
        // Each branch below assigns a fresh object and then passes it to callback.
        var resultResObj: JSONObject?
        if (appId == null) {
            callback(JSONObject().apply {
                put("success", false)
                put("message", "appId不能为空")
            })
            return
        }
        // The action value is cast to String; any name not listed falls to the else branch, which
        // reports failure.
        when (params["action"] as String) {
            STORAGE_TYPE_KEY_SET -> {
                val key = params["key"] as String
                val data = params["data"] as String
                resultResObj = JSONObject()
                resultResObj.run {
                    // The empty check runs before the size check. Each branch sets success and
                    // yields the message text that is put below, and only the last branch writes
                    // to storage.
                    val resultValue = if (data.isEmpty()) {
                        put("success", false)
                        "数据不能为空"
                    } else if (overSizeData(data)) {
                        put("success", false)
                        "数据超过限制${STORAGE_TYPE_KEY_LIMIT_SIZE_KB}"
                    } else {
                        // A null appId is answered with an error before any action runs. Each app's
                        // whole map is stored as one JSON string under its appId.
                        setStorage(context = context, appId = appId!!, key = key, data = data)
                        put("success", true)
                        "保存成功"
                    }
                    put("message", resultValue)
                }
                callback(resultResObj)
            }
            STORAGE_TYPE_KEY_GET -> {
                val key = params["key"] as String
                // A key that was never set comes back as an empty string, and success is still
                // true.
                val result = getStorage(context, appId = appId!!, key = key)
                resultResObj = JSONObject().apply {
                    put("success", true)
                    put("message", "获取成功")
                    put("data", result)
                }
                callback(resultResObj)
            }
            STORAGE_TYPE_KEY_REMOVE -> {
                val key = params["key"] as String
                // hasStorage is false when the key was absent, and nothing is written in that
                // case.
                val hasStorage = removeStorage(context = context, appId = appId!!, key = key)
                resultResObj = JSONObject().apply {
                    val resultValue = if (hasStorage) {
                        put("success", true)
                        "删除成功"
                    } else {
                        put("success", false)
                        "删除失败，当前key不存在"
                    }
                    put("message", resultValue)
                }
                callback(resultResObj)
            }
            STORAGE_TYPE_KEY_CLEAR -> {
                clearStorage(context, appId!!)
                resultResObj = JSONObject().apply {
                    put("success", true)
                    put("message", "清除成功")
                }
                callback(resultResObj)
            }
            STORAGE_TYPE_KEY_GET_INFO -> {
                resultResObj = JSONObject()
                // getStorageInfo first adds keys, currentSize and limitSize; success and message
                // are added afterwards to the same object.
                getStorageInfo(context, appId!!, resultResObj)
                resultResObj.run {
                    put("success", true)
                    put("message", "获取信息成功")
                }
                callback(resultResObj)
            }
            else -> {
                resultResObj = JSONObject().apply {
                    put("success", false)
                    put("message", "不支持的操作")
                }
                callback(resultResObj)
            }
        }
    }

    /**
     * A single preferences file holds every app. Each appId is a preference key whose value is
     * that app's whole map serialized as JSON.
     */
    private fun getSP(context: Context) =
        context.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE)

    /**
     * This is a read-modify-write: the whole map is loaded, one entry is replaced (an existing key
     * is overwritten), and the full JSON is written back with apply, which saves asynchronously.
     */
    private fun setStorage(context: Context, appId: String, key: String, data: String) {
        val sp = getSP(context = context)
        val hashMap = getTinyAppMap(context, appId)
        hashMap[key] = data
        sp.edit().putString(appId, com.alibaba.fastjson.JSONObject.toJSONString(hashMap)).apply();
    }

    private fun getStorage(context: Context, appId: String, key: String): String {
        val hashMap = getTinyAppMap(context, appId)
        return hashMap[key] ?: ""
    }

    private fun removeStorage(context: Context, appId: String, key: String): Boolean {
        val sp = getSP(context = context)
        val hashMap = getTinyAppMap(context, appId)
        return if (hashMap.containsKey(key)) {
            hashMap.remove(key)
            sp.edit().putString(appId, com.alibaba.fastjson.JSONObject.toJSONString(hashMap)).apply()
            true
        } else {
            false
        }
    }

    private fun clearStorage(context: Context, appId: String) {
        // Stores an empty string instead of removing the preference; getTinyAppMap treats that as
        // an empty map, so later reads see no keys.
        getSP(context = context).edit().putString(appId, "").apply()
    }

    /**
     * 向result写入所有key、当前大小和大小限制
     */
    private fun getStorageInfo(context: Context, appId: String, result: JSONObject?) {
        val hashMap = getTinyAppMap(context, appId)
        result?.apply {
            // keys is the set's toString, for example "[a, b]", not a JSON array.
            put("keys", hashMap.keys.toString())
            var currentSize = ""
            // Only the values are concatenated, not the keys, so the reported size counts stored
            // data alone.
            hashMap.keys.map {
                currentSize += hashMap[it]
            }
            // The UTF-8 byte count is divided by 1024. For example, the values "abc" and "de" give
            // 5 bytes, and 5/1024 ≈ 0.0049 is shown as "0.00KB"; 2048 bytes are shown as "2.00KB".
            val currentSizeKb = currentSize.toByteArray().size.toDouble().div(1024)
            put(
                "currentSize",
                "${String.format("%.2f", currentSizeKb)}KB"
            )
            put("limitSize", STORAGE_TYPE_KEY_LIMIT_SIZE_KB)
        }
    }

    /**
     * 获取
     */
    private fun getTinyAppMap(context: Context, appId: String): HashMap<String, String> {
        val sp = getSP(context)
        val jsonString = sp.getString(appId, "")
        // A missing preference and the empty string written by clearStorage both yield a new empty
        // map.
        if (TextUtils.isEmpty(jsonString)) {
            return HashMap()
        }
        val jsonRootObj = com.alibaba.fastjson.JSONObject.parseObject(jsonString)
        return jsonObjToMap(jsonRootObj)
    }

    private fun jsonObjToMap(jsonObj: com.alibaba.fastjson.JSONObject): HashMap<String, String> {
        val hashMap = HashMap<String, String>()
        val innerMap = jsonObj.innerMap
        for(key in innerMap.keys) {
            // Each value is cast to String; setStorage only ever stores String values.
            hashMap[key] = innerMap[key] as String
        }
        return hashMap
    }

    private fun overSizeData(data: String): Boolean {
        // Counts UTF-8 bytes, not characters. For example, 40,000 characters that take 3 bytes
        // each make 120,000 bytes, which is over 102,400, so the data is rejected even though its
        // length is under the limit.
        return data.toByteArray().size > 100 * 1024
    }

}
