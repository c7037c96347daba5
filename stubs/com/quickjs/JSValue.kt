// Stand-in for QuickJS for Android (com.quickjs), not served by a registry: the value model that the
// engine's converters and bridges use. Objects hold their properties, arrays their items, in memory.
package com.quickjs

/** A value of a JS context. */
open class JSValue internal constructor(contextOrNull: JSContext?) {

    private val ownContext: JSContext? = contextOrNull

    open val context: JSContext
        get() = ownContext ?: throw IllegalStateException("no context")

    /** True for the undefined value. */
    open val isUndefined: Boolean
        get() = false

    companion object {
        private val nullValue = object : JSValue(null) {}
        private val undefinedValue = object : JSValue(null) {
            override val isUndefined: Boolean get() = true
        }

        @JvmStatic
        fun NULL(): JSValue = nullValue

        @JvmStatic
        fun Undefined(): JSValue = undefinedValue
    }
}
