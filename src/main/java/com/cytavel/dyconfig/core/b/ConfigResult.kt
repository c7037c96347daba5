/*
 * Common view of a lookup result: its request, typed parsing and source code.
 */
package com.cytavel.dyconfig.core.b

import com.cytavel.dyconfig.core.ConfigParams

interface ConfigResult {
    val params: ConfigParams

    fun <T> parse(clazz: Class<T>, def: T): T
    val dataSource: Int
}
