package com.cytavel.facebundle.model

/**
 * The bio.auth.process answer as AuthProcessApi reads it with Gson from the raw gateway envelope
 * (code, msg, data); code 0 is success.
 */
class HiAuthProcessResp {
    var code: Int = -1
    var msg: String? = null
    var data: AuthProcessResp? = null

    val isSuccess: Boolean
        get() = code == 0
}
