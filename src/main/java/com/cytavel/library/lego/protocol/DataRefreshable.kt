/*
 * Cache-flag accessors plus a callback that hands over new data and its source.
 */
package com.cytavel.library.lego.protocol

interface DataRefreshable {
    fun setNeedCache(needCache: Boolean)

    fun getNeedCache(): Boolean

    fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource)
}
