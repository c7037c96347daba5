// Stand-in for QuickJS for Android (com.quickjs), not served by a registry: a native function a
// context exposes to scripts.
package com.quickjs

class JSFunction(context: JSContext, val callback: (JSObject?, JSArray?) -> Any?) : JSObject(context) {
    fun call(receiver: JSObject?, args: JSArray?): Any? = callback(receiver, args)
}
