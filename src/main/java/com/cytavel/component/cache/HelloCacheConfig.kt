/*
 * Immutable cache settings created only through Builder, whose fields the private constructor
 * copies; any field not set stays null.
 */
package com.cytavel.component.cache

import com.cytavel.component.cache.contract.CacheProvider
import com.cytavel.component.cache.contract.CacheStore

class HelloCacheConfig private constructor(val version: Int?, val storage: CacheStore?, val codec: CacheProvider?) {
    private constructor(builder: Builder) : this(builder.version, builder.storage, builder.codec)

    class Builder {
        var version: Int? = null
            private set
        var storage: CacheStore? = null
            private set
        var codec: CacheProvider? = null
            private set

        // Returns the same builder, so calls chain: Builder().setVersion(2).build() gives a config
        // with version 2.
        fun setVersion(version: Int) = apply { this.version = version }

        fun build() = HelloCacheConfig(this)
    }
}
