package com.cytavel.allpay.precashier.entity

/**
 * 预收银台的错误类型
 */
enum class PreCashierError(val errorCode: Int, val errorMsg: String) {
    UNKNOWN(-40, "未知错误"),
    NOT_LOGIN(-41, "请先登录"),
    LOAD_CHANNEL_FAILED(-42, "获取支付渠道失败"),
    DSL_LOAD_FAILED(-43, "收银组件加载失败")
}
