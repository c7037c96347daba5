/*
 * Passes a cached Float, or a Double narrowed to Float with possible precision loss; anything
 * else, null included, becomes the default.
 */
package com.cytavel.component.cache

internal class FloatCallbackAdapter(private val defaultValue: Float?, private val callback: ((Float?) -> Unit)?) : ((Any?) -> Unit) {
    override fun invoke(o: Any?) {
        val s = when (o) {
            is Double -> o.toFloat()
            is Float -> o
            else -> defaultValue
        }
        callback?.invoke(s ?: defaultValue)
    }
}
