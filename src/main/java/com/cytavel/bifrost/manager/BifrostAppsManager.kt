/*
 * Holds one shared app list, created once under a lock, which callers set and check for cached
 * entries.
 */
package com.cytavel.bifrost.manager

/**
 * App列表数据管理类
 */
class BifrostAppsManager {
    companion object {
        val instance: BifrostAppsManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            BifrostAppsManager()
        }
    }

    /**
     * Null and empty both count as no cache.
     */
    var appList: List<String>? = null

    //是否已有缓存的App列表
    public fun hasCachedApps(): Boolean = if (appList.isNullOrEmpty()) false else true
}
