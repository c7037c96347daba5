package com.cytavel.magiccube.v2.js.value

import com.quickjs.JSArray

/** The arguments of a bridge call, in order. */
class JsArgs(val array: JSArray)
