/*
 * Holds configuration beans in memory as a map from bizCode to a map from item key to bean. getAll
 * and removeBySplitKeyType hand out that live map rather than a copy, so callers serialise exactly
 * what is cached.
 */
package com.cytavel.dyconfig.core.depository

import android.content.Context
import com.cytavel.dyconfig.bean.DyConfigBean
import com.cytavel.dyconfig.ext.SplitKeyType
import java.util.concurrent.ConcurrentHashMap

internal class HLDyConfigMemCache(private val app: Context) {
    private val mem by lazy { ConcurrentHashMap<String, ConcurrentHashMap<String, DyConfigBean>>() }
    fun put2(bizCode: String, key: String, dyConfigBean: DyConfigBean) {
        val map = mem[bizCode] ?: ConcurrentHashMap()
        map[key] = dyConfigBean
        mem[bizCode] = map
    }

    fun get2(bizCode: String, key: String): DyConfigBean? {
        val itemMap = mem[bizCode]
        return itemMap?.get(key)?.apply {
            markFromCache()
        }
    }

    fun getAll() = mem
    fun replaceAll(config: ConcurrentHashMap<String, ConcurrentHashMap<String, DyConfigBean>>) {
        clear2()
        mem.putAll(config)
    }

    fun clear2() {
        mem.clear()
    }

    fun removeBySplitKeyType(splitKeyType: SplitKeyType): ConcurrentHashMap<String, ConcurrentHashMap<String, DyConfigBean>> {
        // filter returns a separate map, so entries are removed from bizItemsMap while only the
        // copy is iterated; a biz map left empty stays in mem.
        mem.forEach { (_, bizItemsMap) ->
            bizItemsMap.filter { (_, bean) ->
                splitKeyType.code == bean.splitKeyType
            }.forEach { (s, _) ->
                bizItemsMap.remove(s)
            }
        }
        return mem
    }
}
