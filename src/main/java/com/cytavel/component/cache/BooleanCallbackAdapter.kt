/*
 * Hands the callback a Boolean, using the default when the value is not a Boolean.
 */
package com.cytavel.component.cache

internal class BooleanCallbackAdapter(private val callback: ((Boolean) -> Unit)?, private val defaultValue: Boolean) : ((Any?) -> Unit) {
    override fun invoke(o: Any?) {
        val s = o as? Boolean
        callback?.invoke(s ?: defaultValue)
    }
}
