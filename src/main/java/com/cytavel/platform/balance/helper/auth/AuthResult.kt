package com.cytavel.platform.balance.helper.auth

/**
 * The Alipay SDK's grant answer (AuthTask.authV2): "resultStatus", "memo" and "result", the last a
 * query-like text "success=true&auth_code=...&result_code=200&...". With [removeBrackets] the
 * values of "result" lose their surrounding quotes.
 */
class AuthResult(rawResult: Map<String, String>, private val removeBrackets: Boolean) {

    private val resultStatus: String? = rawResult["resultStatus"]
    private val memo: String? = rawResult["memo"]
    private val fields: Map<String, String> = rawResult["result"].orEmpty().split("&")
        .filter { it.contains("=") }
        .associate { it.substringBefore("=") to value(it.substringAfter("=")) }

    private fun value(raw: String): String =
        if (removeBrackets && raw.length >= 2 && raw.startsWith("\"") && raw.endsWith("\"")) raw.substring(1, raw.length - 1) else raw

    fun resultStatus(): String? = resultStatus

    fun memo(): String? = memo

    fun authCode(): String? = fields["auth_code"]

    fun resultCode(): String? = fields["result_code"]
}
