package com.cytavel.allpay.agentpay.contanst

/**
 * 支付错误类型：错误码与默认提示
 */
enum class PayErrorTypes(val errorCode: Int, val errorMsg: String) {
    UNKNOWN_ERROR(-1, "支付失败"),
    USER_CANCEL(-2, "已取消支付"),
    PARAMS_ERROR(-3, "参数错误"),
    NOT_INSTALL_APP(-4, "未安装支付应用"),
    NOT_LOGIN(-5, "请先登录"),
    CLOSE_BY_OUT(-6, "收银台已关闭"),
    TOKEN_OR_BALANCE_STATUS_FAILED(-7, "余额状态异常"),
    CONFIRM_PAY_SERVER_ERROR(-8, "支付请求失败，请稍后重试"),
    ORDER_HAS_PAYED(122, "订单已支付"),
    DISCOUNT_INFO_CHANGE(123, "优惠信息已变更，请重新确认")
}
