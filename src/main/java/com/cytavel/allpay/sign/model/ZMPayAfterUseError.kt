package com.cytavel.allpay.sign.model

/**
 * 芝麻先用后付错误类型
 */
enum class ZMPayAfterUseError(val errorCode: Int, val errorMsg: String) {
    UNKNOWN_ERROR(-1, "下单失败"),
    USER_CANCEL(-2, "已取消"),
    NOT_LOGIN(-5, "请先登录"),
    TIMEOUT_ERROR(-11, "查询结果超时")
}
