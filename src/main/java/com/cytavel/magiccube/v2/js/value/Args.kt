package com.cytavel.magiccube.v2.js.value

import com.cytavel.magiccube.v2.js.JsValueConverter
import com.quickjs.JSContext
import com.quickjs.JSObject
import com.quickjs.JSValue
import com.cytavel.magiccube.v2.js.utils.JsonConverter
import org.json.JSONObject

/**
 * The argument object a script hands to a native bridge: its properties read as Kotlin values.
 */
class Args(val target: JSObject) {

    /** A new object of the context (the JSON's entries as its properties). */
    constructor(context: JSContext, json: JSONObject? = null) : this(
        if (json == null) JSObject(context) else JsValueConverter.toJsObject(JsonConverter.toMap(json), context)
    )

    operator fun set(key: String, value: Int) {
        target[key] = value
    }

    operator fun set(key: String, value: String?) {
        target[key] = value
    }

    operator fun set(key: String, value: Args) {
        target[key] = value.target
    }

    val context: JSContext
        get() = target.context

    val isReleased: Boolean
        get() = target.context.isReleased

    fun has(key: String): Boolean = target.contains(key)

    fun set(key: String, value: JSValue?) {
        target[key] = value
    }

    /** The property as a map; null when absent or no object. */
    fun getMap(key: String): HashMap<String, Any?>? {
        val value = target[key] as? JSObject ?: return null
        return JsValueConverter.toMap(value)
    }
}
