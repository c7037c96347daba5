/*
 * Parses a cached JSON string into typeOfT with HelloCache's shared Gson, giving the callback the
 * default when parsing yields null; nothing is parsed without a callback.
 */
package com.cytavel.component.cache

import java.lang.reflect.Type

internal class GsonCallbackAdapter(private val callback: ((Any?) -> Unit)?, private val typeOfT:Type, private val defaultValue: Any?) : ((Any?) -> Unit) {
    override fun invoke(o: Any?) {
        val s = o as? String
        if (callback != null) {
            val t = HelloCache.gson.fromJson<Any>(s, typeOfT)
            callback.invoke(t ?: defaultValue)
        }
    }
}
