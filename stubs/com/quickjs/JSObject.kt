// Stand-in for QuickJS for Android (com.quickjs), not served by a registry: a JS object, its
// properties kept in insertion order.
package com.quickjs

open class JSObject : JSValue {

    protected val properties = LinkedHashMap<String, Any?>()

    constructor(context: JSContext) : super(context)

    internal constructor() : super(null)

    /** The object's own property names. */
    open val keys: Array<String>?
        get() = properties.keys.toTypedArray()

    operator fun get(key: String): Any? = if (properties.containsKey(key)) properties[key] else JSValue.Undefined()

    operator fun set(key: String, value: Int): JSObject = put(key, value)
    operator fun set(key: String, value: Double): JSObject = put(key, value)
    operator fun set(key: String, value: Boolean): JSObject = put(key, value)
    operator fun set(key: String, value: String?): JSObject = put(key, value)
    operator fun set(key: String, value: JSValue?): JSObject = put(key, value)

    fun contains(key: String): Boolean = properties.containsKey(key)

    internal fun put(key: String, value: Any?): JSObject {
        properties[key] = value
        return this
    }

    companion object {
        @JvmStatic
        fun NULL(): JSValue = JSValue.NULL()
    }
}
