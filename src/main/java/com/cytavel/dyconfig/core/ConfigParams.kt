/*
 * Read-only request naming a config item by business code and key, filled through a chained
 * Builder whose values are copied into the properties when build runs.
 */
package com.cytavel.dyconfig.core

import java.util.HashMap

class ConfigParams(builder: Builder) {
    val bizCode: String = builder.getBizCode()
    val key: String = builder.getKey()
    val extras: HashMap<String, String>? = builder.getExtras()

    companion object

    class Builder() {
        private var bizCode = ""
        private var key = ""
        private var extras: HashMap<String, String>? = null

        fun setBizCode(bizCode: String): Builder {
            this.bizCode = bizCode
            return this
        }

        fun getBizCode(): String {
            return bizCode
        }

        fun setKey(key: String): Builder {
            this.key = key
            return this
        }

        fun getKey(): String {
            return key
        }

        fun getExtras() = extras

        /**
         * Values that are never set stay empty strings, which DefaultConfigFetcher rejects as
         * invalid parameters.
         */
        fun build(): ConfigParams {
            return ConfigParams(this)
        }
    }
}
