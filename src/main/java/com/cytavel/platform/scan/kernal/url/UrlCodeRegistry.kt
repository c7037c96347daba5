/*
 * Maps a type number to the query parameter names that identify a scan code; registering an
 * existing type replaces its array.
 */
package com.cytavel.platform.scan.kernal.url

object UrlCodeRegistry {
    val registry = HashMap<Int, Array<String>>()
    init {
        register(
            type = 9999,
            codes = arrayOf("n", "m", "e", "x", "u", "s", "c", "p")
        )
    }

    @Synchronized
    fun register(type: Int, codes: Array<String>) {
        registry[type] = codes
    }
}
