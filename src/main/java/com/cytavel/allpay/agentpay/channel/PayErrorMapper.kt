/*
 * Turns an API error code and an optional message into the SDK's (errorCode, errorMsg) pair for
 * the confirm, query and pre-pay calls. Each resolver keeps the API message when it is non-null
 * and non-empty, falls back to a default text otherwise, and narrows the code to a few
 * PayErrorTypes values.
 */
package com.cytavel.allpay.agentpay.channel

import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.agentpay.contanst.PrePayErrorTypes
import com.cytavel.allpay.base.model.QueryOrderErrorTypes

/**
 * Api 错误码到 SDK 错误类型的映射工具。
 */
internal object PayErrorMapper {

    /**
     * 确认支付接口错误映射
     *
     * @param code Api 返回的错误码
     * @param apiMsg Api 返回的错误消息（可能为空）
     * @return Pair(errorCode, errorMsg)
     */
    fun resolveConfirmError(code: Int, apiMsg: String?): Pair<Int, String?> {
        // Only ORDER_HAS_PAYED and DISCOUNT_INFO_CHANGE keep their own code. Any other value, say
        // 500, becomes CONFIRM_PAY_SERVER_ERROR, paired with that type's default text when apiMsg
        // is empty.
        return when {
            code == PayErrorTypes.ORDER_HAS_PAYED.errorCode ->
                Pair(PayErrorTypes.ORDER_HAS_PAYED.errorCode,
                    apiMsg.takeUnless { it.isNullOrEmpty() } ?: PayErrorTypes.ORDER_HAS_PAYED.errorMsg)
            code == PayErrorTypes.DISCOUNT_INFO_CHANGE.errorCode -> {
                val msg = apiMsg.takeUnless { it.isNullOrEmpty() }
                    ?: PayErrorTypes.DISCOUNT_INFO_CHANGE.errorMsg
                Pair(PayErrorTypes.DISCOUNT_INFO_CHANGE.errorCode, msg)
            }
            else ->
                Pair(PayErrorTypes.CONFIRM_PAY_SERVER_ERROR.errorCode,
                    apiMsg.takeUnless { it.isNullOrEmpty() } ?: PayErrorTypes.CONFIRM_PAY_SERVER_ERROR.errorMsg)
        }
    }

    /**
     * 查询支付结果接口错误映射
     *
     * @param code Api 返回的错误码
     * @param apiMsg Api 返回的错误消息（可能为空）
     * @return Pair(errorCode, errorMsg)
     */
    fun resolveQueryError(code: Int, apiMsg: String?): Pair<Int, String?> {
        // The fallback text is UNKNOWN_ERROR's message whichever code matched, so NOT_LOGIN with
        // an empty apiMsg yields NOT_LOGIN's code paired with the unknown-error text.
        val msg = apiMsg.takeUnless { it.isNullOrEmpty() } ?: PayErrorTypes.UNKNOWN_ERROR.errorMsg
        val errorCode = when (code) {
            QueryOrderErrorTypes.NOT_LOGIN.errorCode -> PayErrorTypes.NOT_LOGIN
            else -> PayErrorTypes.UNKNOWN_ERROR
        }
        return Pair(errorCode.errorCode, msg)
    }

    /**
     * 预支付接口错误映射
     *
     * @param code Api 返回的错误码
     * @param apiMsg Api 返回的错误消息（可能为空）
     * @return Pair(errorCode, errorMsg)
     */
    fun resolvePrePayError(code: Int, apiMsg: String?): Pair<Int, String?> {
        val msg = apiMsg.takeUnless { it.isNullOrEmpty() } ?: PayErrorTypes.UNKNOWN_ERROR.errorMsg
        // Codes are compared against PrePayErrorTypes but returned as PayErrorTypes codes, so
        // callers only ever see PayErrorTypes values.
        val errorCode = when (code) {
            PrePayErrorTypes.PARAMS_ERROR.errorCode -> PayErrorTypes.PARAMS_ERROR
            PrePayErrorTypes.NOT_INSTALL_APP.errorCode -> PayErrorTypes.NOT_INSTALL_APP
            else -> PayErrorTypes.UNKNOWN_ERROR
        }
        return Pair(errorCode.errorCode, msg)
    }
}
