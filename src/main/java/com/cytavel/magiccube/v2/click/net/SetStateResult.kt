package com.cytavel.magiccube.v2.click.net

import com.cytavel.magiccube.v2.js.bridges.model.SetStateFuncArgs

/** The request a card script's setState reports (its onNativeRequestEnd's): action, module, parameters. */
class SetStateResult(args: SetStateFuncArgs) : NetResult {
    private val request = WKBridgeRequestAdapter(args)

    override val action: String
        get() = request.action
    override val module: String
        get() = request.module
    override val requestParams: Map<String, Any?>?
        get() = request.params
}
