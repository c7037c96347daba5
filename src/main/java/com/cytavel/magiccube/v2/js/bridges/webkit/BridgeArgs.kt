package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.v2.js.value.Args
import com.cytavel.magiccube.v2.js.bridge.JsArrayHandle
import com.quickjs.JSContext
import com.quickjs.JSFunction

/**
 * Wraps the main Args; context and isReleased both come from it.
 */
class BridgeArgs(val main: Args) {

    val context: JSContext
        get() = main.context
    val isReleased: Boolean
        get() = main.isReleased
    /**
     * The "data" entry of main as a map; may be null.
     */
    val data: HashMap<String, Any?>?
        get() = main.getMap("data")

    fun has(name: String): Boolean = main.has(name)

    /** Calls the script's function of that name with the array's values (MethodInvokeTemplate's call by name). */
    fun set(name: String, handle: JsArrayHandle?) {
        (main.target[name] as? JSFunction)?.call(main.target, handle?.array)
    }

}
