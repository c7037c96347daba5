package com.cytavel.dyconfig

import com.cytavel.dyconfig.core.ConfigParams
import com.cytavel.dyconfig.core.DefaultConfigFetcher

/**
 * A dynamic-config item (bizCode, key), read from the dyconfig repository: the items stored from
 * the config server's last refresh (the first read makes the repository, which refreshes them).
 */
class HLDyConfig private constructor(private val params: ConfigParams) {

    /** The item's JSON value as [clazz]; [defaultValue] when it is absent or can't be parsed. */
    fun <T> getObject(clazz: Class<T>, defaultValue: T): T =
        DefaultConfigFetcher().fetch(params).parse(clazz, defaultValue)

    companion object {
        @JvmStatic
        fun of(params: ConfigParams): HLDyConfig = HLDyConfig(params)
    }
}
