package com.cytavel.magiccube.v2.js.value

import com.cytavel.magiccube.v2.js.JsValueConverter
import com.cytavel.magiccube.v2.js.utils.JsonConverter
import com.quickjs.JSArray
import com.quickjs.JSObject
import com.quickjs.JSValue
import org.json.JSONArray

/** The arguments of a bridge call, in order. */
class JsArgs(val array: JSArray) {

    fun size(): Int = array.length()

    val isEmpty: Boolean
        get() = size() == 0

    fun isNullOrEmpty(): Boolean = isEmpty

    /** Its script's context is released. */
    fun isInvalid(): Boolean = array.context.isReleased

    /** The argument as a script value; null when absent. */
    operator fun get(index: Int): JsObject? =
        if (index in 0 until size()) (array[index] as? JSValue)?.let { JsObject(it) } else null

    fun getObject(index: Int): JsObject? = get(index)?.takeIf { it.target is JSObject }

    /** The argument as the script gave it (a string, number, Boolean or script object); null when absent. */
    fun getArgument(index: Int): Any? =
        if (index in 0 until size()) array[index]?.takeUnless { it is JSValue && it.isUndefined } else null

    /** The arguments as JSON. */
    val extra: JSONArray
        get() = JSONArray().also { json ->
            for (i in 0 until size()) {
                when (val value = array[i]) {
                    is JSArray -> json.put(JsValueConverter.toList(value)?.let { JSONArray(it) })
                    is JSObject -> json.put(JsValueConverter.toMap(value)?.let { JsonConverter.toJsonObject(it) })
                    is JSValue -> json.put(org.json.JSONObject.NULL)
                    else -> json.put(value)
                }
            }
        }

    fun post(block: () -> Unit) = JsThread.post(block)
}
