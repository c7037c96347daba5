/*
 * Persists cache entries as CacheEntity rows through a CacheDao, keyed by key, subKey and the
 * space's value, with version and strategies saved alongside. Reads honour a requested version and
 * refresh the row's last access time; a null store becomes a delete; clear deletes by space or by
 * strategy.
 */
package com.cytavel.component.cache

import android.content.Context
import com.cytavel.component.cache.executor.CacheLogger
import com.cytavel.component.cache.contract.CacheStore
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import com.cytavel.component.cache.db.CacheDatabase
import com.cytavel.component.cache.db.dao.CacheDao
import com.cytavel.component.cache.db.entity.CacheEntity
import com.cytavel.component.cache.db.entity.ContentModel
import java.util.Date

internal class DiskCache(var context: Context, var config: HelloCacheConfig) : CacheStore {

    /**
     * The DAO is created as the instance is built, so construction touches the database.
     */
    private var dao: CacheDao = CacheDatabase.create(context).getDao();

    override fun load(key: String, spaceName: HelloCacheDataSpace, config: (() -> HelloCacheExtInfo)?): Any? {
        val extInfo = config?.invoke() ?: HelloCacheExtInfo()
        var cacheVal = dao.query(key, extInfo.subKey, spaceName.value)
        if (cacheVal != null) {
            val cVersion = cacheVal.version
            val version = extInfo.version
            // A requested version of -1 accepts any stored version; otherwise it must match, so
            // requesting 2 against a row saved as 1 returns null and leaves the row untouched.
            if (version != -1 && version != cVersion) {
                return null
            }

            // Only matching hits refresh lastAccessTime, written back through insert.
            cacheVal.lastAccessTime = Date()
            dao.insert(cacheVal)

        }

        return cacheVal?.content?.content
    }

    override fun store(key: String, spaceName: HelloCacheDataSpace, value: Any?, config: (() -> HelloCacheExtInfo)?): Boolean {
        if (value == null) {
            return remove(key, spaceName, config)
        }

        val extInfo = config?.invoke() ?: HelloCacheExtInfo()
        val version = if (extInfo.version == -1) 1 else extInfo.version
        val cacheEntity = CacheEntity(key, extInfo.subKey, spaceName.value, ContentModel(value), version, strategy = extInfo.strategies)

        val rowId = dao.insert(cacheEntity)
        CacheLogger.log("insert db rowId: " + rowId)
        // A row id of 0 or below counts as failure.
        return rowId > 0L
    }


    fun remove(key: String, spaceName: HelloCacheDataSpace, config: (() -> HelloCacheExtInfo)?): Boolean {
        val extInfo = config?.invoke() ?: HelloCacheExtInfo()
        val count = dao.delete(key, extInfo.subKey, spaceName.value)

        CacheLogger.log("removeValue db rowNumers: " + count)
        return count > 0
    }

    override fun clear(space: HelloCacheDataSpace, strategies: List<String>): Boolean {
        // An empty list deletes the whole space; otherwise the per-strategy delete counts are
        // summed, and true means at least one row went.
        val count = if (strategies.isEmpty()) dao.deleteBySpace(space.value)
        else strategies.sumOf { dao.deleteByStrategy(space.value, it) }
        return count > 0
    }
}
