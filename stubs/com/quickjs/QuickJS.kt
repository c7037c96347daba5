// Stand-in for QuickJS for Android (com.quickjs), not served by a registry: a runtime makes the
// contexts scripts run in. The scripts themselves run on Rhino (org.mozilla:rhino, served).
package com.quickjs

class QuickJS private constructor() {

    fun createContext(): JSContext = JSContext()

    /** Frees the runtime, after its contexts are released. */
    fun close() {}

    companion object {
        @JvmStatic
        fun createRuntime(): QuickJS = QuickJS()
    }
}
