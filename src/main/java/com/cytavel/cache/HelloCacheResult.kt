/*
 * Result record for cache calls: code defaults to the success entry's ordinal and data to an empty
 * string.
 */
package com.cytavel.cache

import com.cytavel.component.cache.contract.HelloCacheResultCode

data class HelloCacheResult(
    var code: Int = HelloCacheResultCode.HelloCacheResultCodeSuceess.ordinal,
    var msg: String = "",
    var data: Any? = "") {
    /**
     * Exposes the fields under the keys code, msg and data.
     */
    fun toMap(): Map<String, Any?> {
        return mapOf("code" to code, "msg" to msg, "data" to data)
    }
}
