/*
 * Holds one process-wide QuickJS runtime and context, both created lazily on first use and shared
 * through the synchronized getInstance singleton. Scripts run in that context under the name
 * global.js. A null or blank script is not run: evaluate then returns false as Any, and
 * evaluateBoolean returns false.
 */
package com.cytavel.magiccube.v2.js

import com.cytavel.magiccube.utils.SafeUtils
import kotlin.LazyThreadSafetyMode
import com.quickjs.QuickJS

class QuickJsEngine {

    private val jsRuntime by lazy {
        QuickJS.createRuntime()
    }

    private val jsContext by lazy {
        jsRuntime.createContext()
    }

    companion object {
        private val lazyInstance =
                lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { QuickJsEngine() }

        fun getInstance(): QuickJsEngine {
            return lazyInstance.value
        }
    }

    fun evaluate(script: String?): Any? {
        if (script.isNullOrBlank()) return false
        return jsContext.executeScript(script, "global.js")
    }

    fun evaluateBoolean(script: String?): Boolean {
        if (script.isNullOrBlank()) return false
        return jsContext.executeBooleanScript(script, "global.js")
    }

    fun releaseAsync() {
        SafeUtils.runSafely {
            // Reads the lazy context so that it gets created
            jsContext
        }
    }
}
