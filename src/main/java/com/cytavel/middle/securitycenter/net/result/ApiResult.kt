/*
 * Turns an HiResponse into a sealed outcome that callers can match exhaustively; result picks the
 * case from the response's flags, and a response matching no flag is kept whole as Exception.
 */
package com.cytavel.middle.securitycenter.net.result

import com.cytavel.networking.http.core.HiResponse

sealed class ApiResult<out R>(
    var code: Int? = null,
    var msg: String? = null
) {

    data class Success<T>(val data: T? = null) : ApiResult<T>()

    class Error<T>(
        code: Int?,
        msg: String?,
        val data: T? = null
    ) : ApiResult<T>(code, msg)

    class TokenError(
        code: Int? = 0
    ) : ApiResult<Nothing>(code, null)

    class Exception<T> (
        val result: HiResponse<T>
    ) : ApiResult<T>()

    companion object {

        fun invalidParam(): ApiResult<Any?> = Exception<Any?>(
            HiResponse(102, "", null)
        )

        fun <Result> result(result: HiResponse<Result>): ApiResult<Result> {
            return if (result.isSuccess) {
                Success(result.data)
            } else if (result.isApiFailed || result.isException) {
                Error(result.code, result.msg, result.data)
            } else if (result.isTokenError) {
                TokenError(result.code)
            } else Exception(result)


        }
    }
}
