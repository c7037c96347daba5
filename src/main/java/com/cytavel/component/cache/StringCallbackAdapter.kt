/*
 * Hands the callback the cached value if it is a String, else the default.
 */
package com.cytavel.component.cache

internal class StringCallbackAdapter (private val callback: ((String?) -> Unit), private val defaultValue: String?) : ((Any?) -> Unit) {
    override fun invoke(o: Any?) {
        val s = o as? String
        callback.invoke(s ?: defaultValue)
    }
}
