/*
 * Bridges by-name calls onto HelloCache: each method reads its arguments from a string-keyed map
 * (structured values arrive as JSON strings), parses them with the shared Gson instance and
 * forwards them to the matching HelloCache call. Results go back through
 * serviceEntity.callback.onCallback, while key checks and clears return a Boolean directly.
 * Numeric reads are turned into strings and lookup results into JSON before the callback sees
 * them. cacheExtInfo is parsed first and then handed to HelloCache as a lambda that returns the
 * parsed value.
 */
package com.cytavel.component.cache.sparrow

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.cache.HelloCacheResult
import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.HelloCacheExtInfo
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import java.lang.reflect.Type

/**
 * 缓存的Sparrow服务类
 */
@SparrowService("cache")
class CacheSparrowService : BaseSparrowService() {

    private val serviceName = "HelloCacheSparrowService"
    /**
     * One Gson instance is shared by every method; no method reassigns it.
     */
    private var gson = Gson()

    /**
     * 自定义方法，使用invoke通过方法名称调用接口
     */
    fun networkCache(data: Map<String, Any>, serviceEntity: ServiceEntity) {
        // data["result"] must be a String holding JSON; a missing or non-String entry makes the
        // cast throw before HelloCache is reached.
        var result = gson.fromJson(data["result"] as String, Result::class.java)
        var cacheExtInfo: HelloCacheExtInfo? = null
        val listType: Type = object : TypeToken<HelloCacheExtInfo?>() {}.type
        cacheExtInfo = gson.fromJson<HelloCacheExtInfo>(data["cacheExtInfo"] as String, listType)
        // The callback is passed through unchanged, so whatever HelloCache emits reaches the
        // caller as-is. The last lambda only returns the already parsed cacheExtInfo.
        HelloCache.networkCache(result, { serviceEntity.callback.onCallback(it) }, { cacheExtInfo })
    }

    /**
     * 自定义方法，使用invoke通过方法名称调用接口
     */

    fun preHandleNetCache(key: String, serviceEntity: ServiceEntity): Boolean {
        // The Boolean from HelloCache is returned to the caller directly, separately from whatever
        // the callback later receives.
        return HelloCache.preHandleNetCache(key) {
            // the flag is handed back wrapped in a result object
            serviceEntity.callback.onCallback(HelloCacheResult(data = it).toJson())
        }
    }

    /**
     * 自定义方法，使用invoke通过方法名称调用接口
     */
    fun networkGroupCache(data: Map<String, Any>, serviceEntity: ServiceEntity) {
        val groupKey = data["groupKey"] as String
        var extraMap: Map<String, String>? = null
        val listType: Type = object : TypeToken<Map<String, String>?>() {}.type
        extraMap = gson.fromJson<Map<String, String>>(data["extraMap"] as String, listType)

        // The TypeToken keeps the element type, so Gson builds Result objects instead of generic
        // maps; null entries in the JSON array stay null.
        var groupResults = gson.fromJson<ArrayList<Result?>>(data["groupResults"] as String, object : TypeToken<ArrayList<Result?>?>() {}.type)
        // Parsing by class gives the same object as the TypeToken form used elsewhere, because
        // HelloCacheExtInfo is not generic.
        var cacheExtInfo = gson.fromJson(data["cacheExtInfo"] as String, HelloCacheExtInfo::class.java)
        HelloCache.networkGroupCache(groupKey, extraMap, groupResults, { serviceEntity.callback.onCallback(it) }, { cacheExtInfo })
    }

    /**
     * 自定义方法，使用invoke通过方法名称调用接口
     */
    fun networkGroupCacheCodeOnly(
        data: Map<String, Any>,
        serviceEntity: ServiceEntity
    ) {
        val groupKey: String
        groupKey = data["groupKey"] as String
        var extraMap: Map<String, String>? = null
        val listType: Type = object : TypeToken<Map<String, String>?>() {}.type
        extraMap = gson.fromJson<Map<String, String>>(data["extraMap"] as String, listType)
        var codeMap: HashMap<String, Int>? = null
        val listType2: Type = object : TypeToken<HashMap<String, Int>?>() {}.type
        // The TypeToken makes Gson produce Int values, so a codeMap string of {"a":200} becomes
        // a→200 rather than a→200.0.
        codeMap = gson.fromJson<HashMap<String, Int>>(data["codeMap"] as String, listType2)
        var cacheExtInfo: HelloCacheExtInfo? = null
        val listType3: Type = object : TypeToken<HelloCacheExtInfo?>() {}.type
        cacheExtInfo = gson.fromJson<HelloCacheExtInfo>(data["cacheExtInfo"] as String, listType3)
        HelloCache.networkGroupCacheCodeOnly(groupKey, extraMap, codeMap, { serviceEntity.callback.onCallback(it) }, { cacheExtInfo })

    }

    /**
     * 自定义方法，使用invoke通过方法名称调用接口
     */
    fun getNetCacheGroupByKey(data: Map<String, Any>, serviceEntity: ServiceEntity) {
        var extraMap: Map<String, String>? = null
        val listType: Type = object : TypeToken<Map<String, String>?>() {}.type
        extraMap = gson.fromJson<Map<String, String>>(data["extraMap"] as String, listType)
        // The group lookup uses "targetKey", while getNetCache reads the entry key from "key".
        HelloCache.getNetCacheGroupByKey(data["groupKey"] as String, extraMap, data["targetKey"] as String) {
            // A null result is dropped, so no callback is made for it; a non-null result is sent
            // on as JSON.
            it?.let { serviceEntity.callback.onCallback(gson.toJson(it)) }
        }
    }

    /**
     * 自定义方法，使用invoke通过方法名称调用接口
     */
    fun getNetCache(data: Map<String, Any>, serviceEntity: ServiceEntity) {
        var extraMap: Map<String, String>? = null
        val listType: Type = object : TypeToken<Map<String, String>?>() {}.type
        extraMap = gson.fromJson<Map<String, String>>(data["extraMap"] as String, listType)
        // A null entry produces no callback, so the caller gets no reply for a miss.
        HelloCache.getNetCache(data["groupKey"] as String, extraMap, data["key"] as String) {
            it?.let { serviceEntity.callback.onCallback(gson.toJson(it)) }
        }
    }

    /**
     * 自定义方法，使用invoke通过方法名称调用接口
     */
    fun isNetCacheValidByKey(data: Map<String, Any>, serviceEntity: ServiceEntity): Boolean {
        // Both "groupKey" and "key" must be present Strings, or the cast throws.
        return HelloCache.isNetCacheValidByKey(data["groupKey"] as String, data["key"] as String)
    }

    /**
     * 自定义方法，使用invoke通过方法名称调用接口
     */
    fun clearNetCache(key: String?, serviceEntity: ServiceEntity): Boolean {
        // The key comes in as a parameter rather than from a map, and a null key is passed to
        // HelloCache unchanged.
        return HelloCache.clearNetCache(key)
    }

    /**
     * 自定义方法，使用invoke通过方法名称调用接口
     */
    fun getString(data: Map<String, Any>, serviceEntity: ServiceEntity) {
        var cacheExtInfo: HelloCacheExtInfo? = null
        val listType: Type = object : TypeToken<HelloCacheExtInfo?>() {}.type
        cacheExtInfo = gson.fromJson(data["cacheExtInfo"] as String, listType)
        HelloCache.getString(data["key"] as String, { serviceEntity.callback.onCallback(it) }) { cacheExtInfo }
    }

    /**
     * 自定义方法，使用invoke通过方法名称调用接口
     */
    fun getDouble(data: Map<String, Any>, serviceEntity: ServiceEntity) {

        var cacheExtInfo: HelloCacheExtInfo? = null
        val listType: Type = object : TypeToken<HelloCacheExtInfo?>() {}.type
        cacheExtInfo = gson.fromJson(data["cacheExtInfo"] as String, listType)
        // A Double such as 1.5 reaches the callback as "1.5", and a null value stays null.
        HelloCache.getDouble(data["key"] as String, { serviceEntity.callback.onCallback(it?.toString()) }) { cacheExtInfo }
    }

    /**
     * 自定义方法，使用invoke通过方法名称调用接口
     */
    fun getInt(data: Map<String, Any>, serviceEntity: ServiceEntity) {
        var cacheExtInfo: HelloCacheExtInfo? = null
        val listType: Type = object : TypeToken<HelloCacheExtInfo?>() {}.type
        cacheExtInfo = gson.fromJson(data["cacheExtInfo"] as String, listType)
        // An Int such as 42 reaches the callback as "42", and a null value stays null.
        HelloCache.getInt(data["key"] as String, { serviceEntity.callback.onCallback(it?.toString()) }) { cacheExtInfo }
    }

    /**
     * 自定义方法，使用invoke通过方法名称调用接口
     */
    fun commitString(data: Map<String, Any>, serviceEntity: ServiceEntity) {
        var cacheExtInfo: HelloCacheExtInfo? = null
        val listType: Type = object : TypeToken<HelloCacheExtInfo?>() {}.type
        cacheExtInfo = gson.fromJson(data["cacheExtInfo"] as String, listType)
        // "value" must be a String; any other stored type fails the cast.
        HelloCache.commitString(data["key"] as String, data["value"] as String, { serviceEntity.callback.onCallback(it) })
        { cacheExtInfo }
    }

    /**
     * 自定义方法，使用invoke通过方法名称调用接口
     */
    fun commitDouble(data: Map<String, Any>, serviceEntity: ServiceEntity) {

        var cacheExtInfo: HelloCacheExtInfo? = null
        val listType: Type = object : TypeToken<HelloCacheExtInfo?>() {}.type
        cacheExtInfo = gson.fromJson(data["cacheExtInfo"] as String, listType)
        // "value" must be a boxed Double or absent; an Int 3 in the map would fail this cast.
        HelloCache.commitDouble(data["key"] as String, data["value"] as Double?, { serviceEntity.callback.onCallback(it) })
        { cacheExtInfo }
    }

    /**
     * 自定义方法，使用invoke通过方法名称调用接口
     */
    fun commitInt(data: Map<String, Any>, serviceEntity: ServiceEntity) {

        var cacheExtInfo: HelloCacheExtInfo? = null
        val listType: Type = object : TypeToken<HelloCacheExtInfo?>() {}.type
        cacheExtInfo = gson.fromJson(data["cacheExtInfo"] as String, listType)
        // "value" must be a boxed Int or absent; a Double 3.0 in the map would fail this cast.
        HelloCache.commitInt(data["key"] as String, data["value"] as Int?, { serviceEntity.callback.onCallback(it) })
        { cacheExtInfo }
    }


}
