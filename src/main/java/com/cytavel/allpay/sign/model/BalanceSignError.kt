package com.cytavel.allpay.sign.model

/**
 * 结算金签约错误类型
 */
enum class BalanceSignError(val errorCode: Int, val errorMsg: String) {
    NOT_LOGIN(-5, "请先登录"),
    HAS_SIGN(-40, "已签约"),
    SIGN_STATUS_ERROR(-41, "签约状态异常"),
    TIMEOUT_ERROR(-11, "签约结果查询超时")
}
