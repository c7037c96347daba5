// Stand-in for QuickJS for Android (com.quickjs), not served by a registry: a JS array.
package com.quickjs

class JSArray(context: JSContext) : JSObject(context) {

    private val items = ArrayList<Any?>()

    override val keys: Array<String>
        get() = Array(items.size) { it.toString() }

    fun length(): Int = items.size

    operator fun get(index: Int): Any? = if (index in items.indices) items[index] else JSValue.Undefined()

    fun push(value: Int): JSArray = add(value)
    fun push(value: Double): JSArray = add(value)
    fun push(value: Boolean): JSArray = add(value)
    fun push(value: String?): JSArray = add(value)
    fun push(value: JSValue?): JSArray = add(value)

    internal fun add(value: Any?): JSArray {
        items.add(value)
        return this
    }
}
