/*
 * Exposes a key-value cache to callers through the "cache" service, one handler for each named
 * method. Every handler turns the request's params map into a CacheItem and derives a
 * HelloCacheExtInfo from it. It then calls CacheManager in the data space found by indexing
 * HelloCacheDataSpace by the item's spaceName, and sends the outcome through the entity's
 * callback. All setters go through the shared setValue path, which answers with a ServiceResult
 * response, while getters answer with the bare value. Any exception is caught in the handler,
 * answered with a fallback value and logged.
 */
package com.cytavel.component.cache.sparrow

import com.google.gson.Gson
import com.cytavel.bridge.ServiceResult
import com.cytavel.component.cache.CacheManager
import com.cytavel.component.cache.HelloCacheExtInfo
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import com.cytavel.component.cache.contract.HelloCacheOptions
import com.cytavel.component.cache.contract.HelloCacheResultCode
import com.cytavel.component.cache.sparrow.model.CacheItem
import com.cytavel.component.cache.executor.CacheLogger
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity

@SparrowService("cache")
class HelloCacheSparrowService: BaseSparrowService() {

    private val TAG = "HelloCacheSparrowService"

    /**
     * One Gson instance is reused by every handler to convert request params.
     */
    private var gson: Gson = Gson()
    /**
     * A null item yields an extInfo with nothing applied; otherwise cacheOptions is used as an
     * ordinal, so 0 selects HelloCacheOptions.values()[0], and an index outside the enum throws
     * inside the caller's try block.
     */
    private fun assembleToCacheExtInfo(item: CacheItem?) : HelloCacheExtInfo {
        val extInfo = HelloCacheExtInfo()
        item?.let {
            extInfo.applySubKey(it.subKey)
            extInfo.applyVersion(it.version)
            extInfo.applyStrategies(it.strategies)

            val options = it.cacheOptions
            extInfo.applyOptions(HelloCacheOptions.values()[options])
        }
        return extInfo
    }

    // Converts the raw params map into a CacheItem through a JSON round trip
    private fun getCacheItem(serviceEntity: ServiceEntity): CacheItem {
        return gson.fromJson<CacheItem>(
            gson.toJson(serviceEntity.params),
            CacheItem::class.java
        )
    }

    /**
     * The same path serves setBool, setDouble, setString and setInt, so the value's type is
     * whatever the JSON round trip put into item.value.
     */
    private fun setValue(serviceEntity: ServiceEntity) {
        try {
            val item = getCacheItem(serviceEntity)
            val extInfo = assembleToCacheExtInfo(item)
            // The extInfo is built once before the call and handed over inside a lambda that
            // returns that same instance.
            CacheManager.putAsync(
                item.key,
                HelloCacheDataSpace.values()[item.spaceName],
                item.value,
                {extInfo},
                {result -> serviceEntity.callback.onCallback(ServiceResult(
                    data = result
                ).toResponse())}
            )
        } catch (e: Exception) {
            // On failure the reply carries the undefined-error ordinal as its code and the
            // exception message, or an empty string when there is none.
            serviceEntity.callback.onCallback(ServiceResult(
                HelloCacheResultCode.HelloCacheResultCodeUndefinedError.ordinal,
                e.message ?: "",
                false
            ).toResponse())
            CacheLogger.logError("flutter call error")
        }
    }


    @SparrowMethod("setBool")
    fun setBool(serviceEntity: ServiceEntity) {
        return setValue(serviceEntity)
    }

    /**
     * A missing entry is answered with the default false passed to CacheManager, and a failed
     * request is also answered with a plain false rather than a ServiceResult.
     */
    @SparrowMethod("getBool")
    fun getBool(serviceEntity: ServiceEntity) {
        try {
            val item = getCacheItem(serviceEntity)
            val extInfo = assembleToCacheExtInfo(item)
            CacheManager.getBool(item.key, HelloCacheDataSpace.values()[item.spaceName], false,
                {
                    extInfo
                },
                {result -> serviceEntity.callback.onCallback(result) })
        } catch (e: Exception) {
            serviceEntity.callback.onCallback(false)
            CacheLogger.logError("flutter call error")
        }
    }

    @SparrowMethod("setDouble")
    fun setDouble(serviceEntity: ServiceEntity) {
        return setValue(serviceEntity)
    }

    @SparrowMethod("getDouble")
    fun getDouble(serviceEntity: ServiceEntity) {
        try {
            val item = getCacheItem(serviceEntity)
            val extInfo = assembleToCacheExtInfo(item)
            // The number is sent back as text, so a stored 2.5 arrives as "2.5", while a null
            // result, which is also the default passed here, stays null.
            CacheManager.getDouble(
                item.key,
                HelloCacheDataSpace.values()[item.spaceName],
                null,
                {extInfo},
                {result -> serviceEntity.callback.onCallback(result?.toString()) })
        } catch (e: Exception) {
            serviceEntity.callback.onCallback(null)
            CacheLogger.logError("flutter call error")
        }
    }

    @SparrowMethod("setString")
    fun setString(serviceEntity: ServiceEntity) {
        return setValue(serviceEntity)
    }

    @SparrowMethod("getString")
    fun getString(serviceEntity: ServiceEntity) {
        try {
            val item: CacheItem = getCacheItem(serviceEntity)
            val extInfo = assembleToCacheExtInfo(item)
            CacheManager.getString(
                item.key,
                HelloCacheDataSpace.values()[item.spaceName],
                null,
                {extInfo},
                {result ->
                    serviceEntity.callback.onCallback(result)
                })
        } catch (e: Exception) {
            serviceEntity.callback.onCallback(null)
            CacheLogger.logError("flutter call error")
        }
    }

    @SparrowMethod("setInt")
    fun setInt(serviceEntity: ServiceEntity) {
        return setValue(serviceEntity)
    }

    /**
     * As in getDouble, the result is sent as its string form, so 42 is sent as "42", and an absent
     * value or an exception produces null.
     */
    @SparrowMethod("getInt")
    fun getInt(serviceEntity: ServiceEntity) {
        try {
            val item = getCacheItem(serviceEntity)
            val extInfo = assembleToCacheExtInfo(item)
            CacheManager.getInt(
                item.key,
                HelloCacheDataSpace.values()[item.spaceName],
                null,
                {extInfo},
                {result -> serviceEntity.callback.onCallback(result?.toString()) })
        } catch (e: Exception) {
            serviceEntity.callback.onCallback(null)
            CacheLogger.logError("flutter call error")
        }
    }

    /**
     * Sends CacheManager's result as it is, or false when decoding the params or indexing the
     * space throws.
     */
    @SparrowMethod("containsValue")
    fun containsValue(serviceEntity: ServiceEntity) {
        try {
            val item = getCacheItem(serviceEntity)
            val extInfo = assembleToCacheExtInfo(item)
            CacheManager.contains(
                item.key,
                HelloCacheDataSpace.values()[item.spaceName],
                {extInfo},
                {result -> serviceEntity.callback.onCallback(result) })
        } catch (e: Exception) {
            serviceEntity.callback.onCallback(false)
            CacheLogger.logError("flutter call error")
        }
    }


    /**
     * Follows the same decode, extInfo and space lookup as containsValue, answering false if any
     * of those steps throws.
     */
    @SparrowMethod("removeValue")
    fun removeValue(serviceEntity: ServiceEntity) {
        try {
            val item = getCacheItem(serviceEntity)
            val extInfo = assembleToCacheExtInfo(item)
            CacheManager.remove(
                item.key,
                HelloCacheDataSpace.values()[item.spaceName],
                {extInfo},
                {result -> serviceEntity.callback.onCallback(result) })
        } catch (e: Exception) {
            serviceEntity.callback.onCallback(false)
            CacheLogger.logError("flutter call error")
        }
    }

    /**
     * Reads the params map directly instead of building a CacheItem, so no extInfo is passed to
     * CacheManager here.
     */
    @SparrowMethod("clearAll")
    fun clearAll(serviceEntity: ServiceEntity) {
        try {
            // A missing key makes toString return the text "null", which toInt then rejects with
            // NumberFormatException, so the caller receives false.
            val spaceNameStr: String = serviceEntity.params.get("spaceName").toString()
            val spaceName: Int = spaceNameStr.toInt()
            // The strategies value is passed on as its string form; a missing key arrives as the
            // text "null".
            val strategies: String = serviceEntity.params.get("strategies").toString()
            CacheManager.clearAll(
                HelloCacheDataSpace.values()[spaceName],
                strategies,
                {result -> serviceEntity.callback.onCallback(result) }
            )
        } catch (e: Exception) {
            serviceEntity.callback.onCallback(false)
            CacheLogger.logError("flutter call error")
        }
    }
}
