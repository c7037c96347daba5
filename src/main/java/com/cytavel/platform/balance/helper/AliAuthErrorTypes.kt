package com.cytavel.platform.balance.helper

/** The failures of an Alipay grant that the balance pages hand back to their card. */
enum class AliAuthErrorTypes(val errorCode: Int, val errorMsg: String) {
    ERROR_PARAMS(1, "授权参数错误"),
    ERROR_CANCEL(2, "用户取消"),
    ERROR_OTHER(3, "授权失败")
}
