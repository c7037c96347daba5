/*
 * Closes a QuickJS JSValue when invoked by calling JSValue's declared close(Boolean) through
 * reflection with the stored finalize flag, caching the Method in JsValueConverter.cachedMethod.
 */
package com.cytavel.magiccube.v2.js

import com.quickjs.JSValue

private class JsValueCloser internal constructor(
        private val jsValue: JSValue,
        private val finalize: Boolean
) : () -> Unit {
    override fun invoke() {
        var method = JsValueConverter.cachedMethod
        if (method == null) {
            method = JSValue::class
                    .java
                    .getDeclaredMethod("close", Boolean::class.java)
            method.isAccessible = true
        }
        JsValueConverter.cachedMethod = method
        method!!.invoke(jsValue, finalize)
    }
}
