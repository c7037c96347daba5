package com.cytavel.platform.balance.util

import com.cytavel.networking.http.core.HiResponse

/** Tells the gateway's token error (the user's login is missing or expired) from other codes. */
object ErrorCodeUtil {
    fun isTokenError(code: Int?): Boolean = code == HiResponse.CODE_TOKEN_ERROR
}

fun Int?.isTokenError(): Boolean = ErrorCodeUtil.isTokenError(this)

fun Int?.isTokenErrorCode(): Boolean = ErrorCodeUtil.isTokenError(this)
