/*
 * Turns a two-level cache of config beans, keyed first by bizCode and then by item key, into a
 * JSON string with fastjson, and rebuilds it with org.json. fromJson walks the outer keys,
 * parseConfigMap walks each inner object and parseConfigBean reads each bean's fields, with
 * parseOptionBean handling the nested commonConfig. A failure at any level gives null for that
 * level instead of throwing, so bad entries are left out rather than stopping the load.
 */
package com.cytavel.dyconfig.core.depository

import com.cytavel.dyconfig.bean.DyConfigBean
import com.cytavel.dyconfig.bean.DyConfigOptionBean
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic
import org.json.JSONObject

/**
 * 解析内存缓存内容
 */
internal object DyConfigJsonCodec {

    private fun parseOptionBean(json: JSONObject?): DyConfigOptionBean? {
        json ?: return null
        return try {
            DyConfigOptionBean().apply {
                startVersion = json.optString("startVersion")
                endVersion = json.optString("endVersion")
                refreshType = json.optString("refreshType")
                refreshParam = json.optString("refreshParam")
                sampleRate = json.optInt("sampleRate")
            }
        } catch (e: Throwable) {
            null
        }
    }

    private fun parseConfigBean(json: JSONObject?): DyConfigBean? {
        json ?: return null
        return try {
            DyConfigBean().apply {
                splitKeyType = json.optString("splitKeyType")
                queryTime = json.optLong("queryTime")
                bizCode = json.optString("bizCode")
                itemKey = json.optString("itemKey")
                itemValue = json.optString("itemValue")
                itemType = json.optString("itemType")
                itemVersionId = json.optString("itemVersionId")
                // A missing tianqi flag is read as true, while a missing _dataSourceType reads as
                // 0 and a missing _localQueryTime reads as 0.
                tianqi = json.optBoolean("tianqi", true)
                commonConfig = parseOptionBean(json.optJSONObject("commonConfig"))
                _dataSourceType = json.optInt("_dataSourceType", 0)
                _localQueryTime = json.optLong("_localQueryTime")
                // This runs on every bean rebuilt here, after all its fields are set.
                markFromCache()
            }
        } catch (e: Throwable) {
            null
        }
    }

    private fun parseConfigMap(json: JSONObject?): ConcurrentHashMap<String, DyConfigBean>? {
        json ?: return null
        return try {
            ConcurrentHashMap<String, DyConfigBean>().apply {
                val keySet = json.keys()
                while (keySet.hasNext()) {
                    val key = keySet.next()
                    // optJSONObject gives null for a value that is not an object, so that key is
                    // skipped; for example, {"a":{...},"b":"x"} keeps only "a".
                    val config = parseConfigBean(json.optJSONObject(key))
                    if (config != null) {
                        this[key] = config
                    }
                }
            }
        } catch (e: Throwable) {
            null
        }
    }

    @JvmStatic
    fun toJson(memCaches: ConcurrentHashMap<String, ConcurrentHashMap<String, DyConfigBean>>?): String {
        // Null and empty caches both give "", which fromJson turns back into null, so an empty
        // cache round-trips as null.
        memCaches ?: return ""
        if (memCaches.isEmpty()) return ""
        return try {
            com.alibaba.fastjson.JSONObject.toJSONString(memCaches)
        } catch (e: Throwable) {
            ""
        }
    }

    @JvmStatic
    fun fromJson(json: String?): ConcurrentHashMap<String, ConcurrentHashMap<String, DyConfigBean>>? {
        if (json.isNullOrEmpty()) return null
        return try {
            ConcurrentHashMap<String, ConcurrentHashMap<String, DyConfigBean>>().apply {
                // Text that is not valid JSON throws here, and the catch below turns the whole
                // result into null.
                val jsonObject = JSONObject(json)
                val keys = jsonObject.keys()
                while (keys.hasNext()) {
                    val bizCode = keys.next()
                    val map = parseConfigMap(jsonObject.optJSONObject(bizCode))
                    // A bizCode whose entries all fail to parse yields an empty map and is left
                    // out, so no outer key maps to an empty inner map.
                    if (!map.isNullOrEmpty()) {
                        this[bizCode] = map
                    }
                }
            }
        } catch (e: Exception) {
            null
        }
    }
}
