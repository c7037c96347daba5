package com.cytavel.magiccube.v2.js.bridge

import com.cytavel.magiccube.v2.js.JsValueConverter
import com.cytavel.magiccube.v2.js.value.Args
import com.quickjs.JSArray
import com.quickjs.JSContext
import com.quickjs.JSObject
import com.quickjs.JSValue
import com.cytavel.magiccube.v2.js.utils.JsonConverter
import org.json.JSONArray

/** An array handed to a script, with the context and owner it belongs to. */
class JsArrayHandle(val context: JSContext, val owner: JSObject?, val array: JSArray) {

    /** A new, empty array of the context. */
    constructor(context: JSContext) : this(context, null, JSArray(context))

    /** A new array of the context with the JSON array's values (objects and arrays as script values). */
    constructor(context: JSContext, values: JSONArray, owner: JSObject?) :
        this(context, owner, JsValueConverter.toJsArray(JsonConverter.toList(values), context))

    /** Adds a value (an object's map and a list as script values). */
    fun add(value: Any?): JsArrayHandle {
        when (value) {
            is Args -> array.push(value.target)
            is JSValue -> array.push(value)
            else -> JsValueConverter.toJsValue(value, context).let { v ->
                when (v) {
                    is Int -> array.push(v)
                    is Double -> array.push(v)
                    is Boolean -> array.push(v)
                    is String -> array.push(v)
                    else -> array.push(v as JSValue)
                }
            }
        }
        return this
    }

    fun put(value: Any?): JsArrayHandle = add(value)

    /** Adds a share's result: {shareType}. */
    fun withShareType(shareType: String?): JsArrayHandle = add(mapOf("shareType" to shareType))
}
