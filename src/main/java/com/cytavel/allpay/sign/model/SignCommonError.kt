package com.cytavel.allpay.sign.model

/**
 * 签约通用错误码
 */
enum class SignCommonError(val code: Int) {
    OTHER_ERROR(-1),
    USER_CANCEL(-2),
    NOT_INSTALL(-4),
    NOT_LOGIN(-5),
    TIMEOUT_ERROR(-11),
    UNSUPPORTED_ERROR(-20)
}
