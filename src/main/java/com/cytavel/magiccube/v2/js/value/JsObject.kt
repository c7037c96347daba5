package com.cytavel.magiccube.v2.js.value

import com.quickjs.JSObject

/** A script object passed to a bridge. */
class JsObject(val target: JSObject)
