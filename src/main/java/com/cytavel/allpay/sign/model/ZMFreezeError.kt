package com.cytavel.allpay.sign.model

/**
 * 资金冻结错误类型
 */
enum class ZMFreezeError(val errorCode: Int, val errorMsg: String) {
    UNKNOWN_ERROR(-1, "冻结失败"),
    USER_CANCEL(-2, "已取消冻结")
}
