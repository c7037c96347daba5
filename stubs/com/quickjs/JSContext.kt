// Stand-in for QuickJS for Android (com.quickjs), not served by a registry: a context is the global
// object of a script run; released contexts take no more writes. Scripts run on Rhino
// (org.mozilla:rhino, served, interpreted): the context's properties are the script's globals,
// and the values a script leaves in its globals are read back into them; a script's function
// handed out (a global one too) is a JSFunction that runs it here.
package com.quickjs

import org.mozilla.javascript.BaseFunction
import org.mozilla.javascript.Context
import org.mozilla.javascript.NativeArray
import org.mozilla.javascript.NativeObject
import org.mozilla.javascript.Scriptable
import org.mozilla.javascript.ScriptableObject
import org.mozilla.javascript.Undefined

class JSContext : JSObject() {

    var isReleased: Boolean = false
        private set

    override val context: JSContext
        get() = this

    private var scope: ScriptableObject? = null
    private val standardNames = HashSet<Any>()

    /** Runs the script; its completion value as a QuickJS value (Int, Double, Boolean, String, JSObject, JSArray, null or undefined). */
    fun executeScript(script: String, fileName: String?): Any? = run(script, fileName) { toQuickJs(it) }

    fun executeBooleanScript(script: String, fileName: String?): Boolean = run(script, fileName) { Context.toBoolean(it) }

    private fun <T> run(script: String, fileName: String?, convert: (Any?) -> T): T =
        inScope { cx, global -> convert(cx.evaluateString(global, script, fileName ?: "script", 1, null)) }

    /** Runs the block with the context's properties as the script's globals, then reads them back. */
    private fun <T> inScope(block: (Context, ScriptableObject) -> T): T {
        check(!isReleased) { "context released" }
        val cx = Context.enter()
        try {
            cx.optimizationLevel = -1
            val global = scope ?: cx.initStandardObjects().also { created ->
                scope = created
                standardNames.addAll(created.ids)
            }
            for ((key, value) in properties) ScriptableObject.putProperty(global, key, toRhino(value, cx, global))
            val result = block(cx, global)
            readBack(global)
            return result
        } finally {
            Context.exit()
        }
    }

    /**
     * The values the script's globals hold now, into the context's properties: a function the
     * script defines as its JSFunction (one for each), the native ones as they were given.
     */
    private fun readBack(global: Scriptable) {
        for (id in global.ids) {
            if (id !is String || id in standardNames) continue
            val value = global.get(id, global)
            if (value is NativeFunction) continue
            properties[id] = if (value is org.mozilla.javascript.Function) {
                scriptFunctions.getOrPut(value) { (toQuickJs(value) as JSFunction).also { rhinoFunctions[it] = value } }
            } else {
                toQuickJs(value)
            }
        }
    }

    private val scriptFunctions = java.util.IdentityHashMap<org.mozilla.javascript.Function, JSFunction>()
    private val rhinoFunctions = java.util.IdentityHashMap<JSFunction, org.mozilla.javascript.Function>()

    /** A native function as the script sees it. */
    private inner class NativeFunction(private val function: JSFunction) : BaseFunction() {
        override fun call(cx: Context, scope: Scriptable, thisObj: Scriptable?, args: Array<out Any?>): Any? {
            // native code sees the globals as the script has them at the call
            this@JSContext.scope?.let { readBack(it) }
            val jsArgs = JSArray(this@JSContext)
            args.forEach { jsArgs.add(toQuickJs(it)) }
            return toRhino(function.call(null, jsArgs), cx, scope)
        }
    }

    private fun toRhino(value: Any?, cx: Context, global: Scriptable): Any? = when (value) {
        null -> null
        is JSFunction -> rhinoFunctions[value] ?: NativeFunction(value)
        is JSArray -> cx.newArray(global, Array(value.length()) { toRhino(value[it], cx, global) })
        is JSObject -> cx.newObject(global).also { obj ->
            value.keys?.forEach { key -> ScriptableObject.putProperty(obj, key, toRhino(value[key], cx, global)) }
        }
        is JSValue -> if (value.isUndefined) Undefined.instance else null
        else -> value
    }

    private fun toQuickJs(value: Any?): Any? = when (value) {
        null -> null
        is Undefined -> JSValue.Undefined()
        // a script's function handed to native code: calling it runs it in this context
        is org.mozilla.javascript.Function -> JSFunction(this) { _, args ->
            if (isReleased) null else inScope { cx, global ->
                val rhinoArgs = Array(args?.length() ?: 0) { toRhino(args!![it], cx, global) }
                toQuickJs(value.call(cx, global, global, rhinoArgs))
            }
        }
        is Boolean, is String -> value
        is CharSequence -> value.toString()
        is Number -> value.toDouble().let { d -> if (d == Math.rint(d) && d >= Int.MIN_VALUE && d <= Int.MAX_VALUE) d.toInt() else d }
        is NativeArray -> JSArray(this).also { array -> for (i in 0 until value.length) array.add(toQuickJs(value.get(i.toInt(), value))) }
        is NativeObject -> JSObject(this).also { obj ->
            value.ids.forEach { id -> obj.put(id.toString(), toQuickJs(value.get(id.toString(), value))) }
        }
        else -> Context.toString(value)
    }

    fun release() {
        isReleased = true
        properties.clear()
        scope = null
        scriptFunctions.clear()
        rhinoFunctions.clear()
    }
}
