// Stand-in for QuickJS for Android (com.quickjs), not served by a registry: a context is the global
// object of a script run; released contexts take no more writes. No script interpreter is bundled.
package com.quickjs

class JSContext : JSObject() {

    var isReleased: Boolean = false
        private set

    override val context: JSContext
        get() = this

    fun release() {
        isReleased = true
        properties.clear()
    }
}
