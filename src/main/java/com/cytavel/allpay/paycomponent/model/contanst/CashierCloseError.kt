package com.cytavel.allpay.paycomponent.model.contanst

/**
 * 关闭收银台的错误类型
 */
enum class CashierCloseError(val errorCode: Int, val errorMsg: String) {
    STATUS_ERROR(-30, "收银台状态异常")
}
