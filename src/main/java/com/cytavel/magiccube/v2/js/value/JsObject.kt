package com.cytavel.magiccube.v2.js.value

import com.cytavel.magiccube.v2.js.JsValueConverter
import com.cytavel.magiccube.v2.js.bridge.JsArrayHandle
import com.cytavel.magiccube.v2.js.utils.JsonConverter
import com.quickjs.JSContext
import com.quickjs.JSFunction
import com.quickjs.JSObject
import com.quickjs.JSValue
import org.json.JSONObject

/**
 * A value a script passes to a bridge (an argument, the call's receiver): its properties read as
 * Kotlin values, and its functions called back.
 */
class JsObject(val target: JSValue) {

    private val obj: JSObject?
        get() = target as? JSObject

    val context: JSContext
        get() = target.context

    val isNull: Boolean
        get() = target == JSValue.NULL()

    val isUndefined: Boolean
        get() = target.isUndefined

    /** Its script's context is released: nothing more reaches the script. */
    val isReleased: Boolean
        get() = obj?.context?.isReleased ?: true

    /** Its script is gone: a request it makes is dropped. */
    val isCancelled: Boolean
        get() = isReleased

    /** A request object is sent once: whether it was asked this before (asking marks it sent). */
    val isSent: Boolean
        get() = synchronized(sent) { (target as? JSObject)?.let { sent.put(it, true) } == true }

    fun hasKey(key: String): Boolean = obj?.contains(key) == true

    fun hasProperty(key: String): Boolean = hasKey(key)

    fun getString(key: String): String? = when (val value = obj?.get(key)) {
        is String -> value
        is Number, is Boolean -> value.toString()
        else -> null
    }

    /** The property as a map; null when absent or no object. */
    fun getMap(key: String): HashMap<String, Any?>? = (obj?.get(key) as? JSObject)?.let { JsValueConverter.toMap(it) }

    /** The object itself as a map, its null entries left out (null for no object). */
    @Suppress("UNCHECKED_CAST")
    val map: HashMap<String, Any>?
        get() = obj?.let { JsValueConverter.toMap(it) }?.let { HashMap(it.filterValues { v -> v != null } as Map<String, Any>) }

    /** The object's "params" property as JSON. */
    val params: JSONObject?
        get() = getMap("params")?.let { JsonConverter.toJsonObject(it) }

    fun toJsonObject(): JSONObject? = (obj?.let { JsValueConverter.toMap(it) })?.let { JsonConverter.toJsonObject(it) }

    /**
     * Answers a request object's callback property (the ajax bridge's success and error): its
     * function of that name is called with the arguments.
     */
    fun setProperty(key: String, handle: JsArrayHandle?) {
        call(key, handle)
    }

    /** Calls its function of that name with the arguments; a missing function is no call. */
    fun call(name: String, args: JsArrayHandle?): Any? {
        if (isReleased) return null
        val function = obj?.get(name) as? JSFunction ?: return null
        return function.call(obj, args?.array)
    }

    /** Runs the block on the main thread, where the card's script runs. */
    fun runOnMain(block: () -> Unit) = JsThread.post(block)

    fun runOnJsThread(block: () -> Unit) = JsThread.post(block)

    private companion object {
        val sent = java.util.WeakHashMap<JSObject, Boolean>()
    }
}
