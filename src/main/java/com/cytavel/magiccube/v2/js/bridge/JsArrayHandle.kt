package com.cytavel.magiccube.v2.js.bridge

import com.quickjs.JSArray
import com.quickjs.JSContext
import com.quickjs.JSObject

/** An array handed to a script, with the context and owner it belongs to. */
class JsArrayHandle(val context: JSContext, val owner: JSObject?, val array: JSArray)
