/*
 * Passes a cached Double, or a Float widened to Double, to the callback; anything else, null
 * included, becomes the possibly-null default.
 */
package com.cytavel.component.cache

internal class DoubleCallbackAdapter(private val defaultValue: Double?, private val callback: ((Double?) -> Unit)) : ((Any?) -> Unit) {
    override fun invoke(o: Any?) {
        val s = when (o) {
            is Float -> o.toDouble()
            is Double -> o
            else -> defaultValue
        }
        callback.invoke(s ?: defaultValue)
    }
}
