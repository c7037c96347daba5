package com.cytavel.magiccube.v2.click.net

import com.cytavel.magiccube.v2.js.bridges.model.SetStateFuncArgs

/** The answer a card script's setState reports: its onNativeRequestEnd's response (code 0 is success) for the request. */
class SetStateResponse(args: SetStateFuncArgs, val result: SetStateResult) : NetResponse {
    private val response = args.onNativeRequestEnd?.response

    private val code: Int
        get() = (response?.get("code") as? Number)?.toInt() ?: -1

    override val isSuccess: Boolean
        get() = code == 0

    override fun status(): NetStatus = NetStatus(code, response?.get("msg") as? String)

    override fun getError(): NetStatus = status()
}
