/*
 * Builds a request view from bridge SetStateFuncArgs, looking up module, action and params in the
 * onNativeRequestEnd request map on every read.
 */
package com.cytavel.magiccube.v2.click.net

import com.cytavel.magiccube.v2.js.bridges.model.SetStateFuncArgs

class WKBridgeRequestAdapter(private val args: SetStateFuncArgs) : IRequestAdapter {

    override val module: String
        get() {
            val req = args.onNativeRequestEnd?.request?.get("module")
            // A missing request or a non-string value yields an empty string, so module and action
            // are never null.
            return req as? String ?: ""
        }

    override val action: String
        get() {
            val req = args.onNativeRequestEnd?.request?.get("action")
            return req as? String ?: ""
        }

    override val config: Map<*, *>?
        get() = null

    override val params: HashMap<String, Any?>?
        get() {
            val req = args.onNativeRequestEnd?.request?.get("params")
            // Null when the request or key is absent or the value is not a HashMap.
            return req as? HashMap<String, Any?>
        }

    override val isDatasetChanged: Boolean
        get() = args.datasetChanged


}
