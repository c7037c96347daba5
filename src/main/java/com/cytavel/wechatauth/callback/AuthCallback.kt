package com.cytavel.wechatauth.callback

import org.json.JSONObject

/** Hears the result of one WeChat sign-in request (errCode, code, state, ...; null: none). */
interface AuthCallback {
    fun onResult(jsonObject: JSONObject?)
}
