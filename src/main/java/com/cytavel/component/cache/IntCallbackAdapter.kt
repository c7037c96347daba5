/*
 * Converts any cached Number to Int, truncating decimals, and passes it on; non-numbers, null
 * included, become the default.
 */
package com.cytavel.component.cache

internal class IntCallbackAdapter(private val defaultValue: Int?, private val callback: ((Int ?) -> Unit)) : ((Any?) -> Unit) {
    override fun invoke(o: Any?) {
        val s = when (o) {
            is Number -> o.toInt()
            is Int -> o
            else -> defaultValue
        }
        callback.invoke(s ?: defaultValue)
    }
}
