package com.cytavel.paycommon.constant

/**
 * 三方平台支付结果码
 */
enum class TPPayResultCode(val resultCode: Int, val resultMsg: String) {
    CANCEL(-1004, "支付已取消"),
    UNKNOWN(-1001, "支付失败"),
    NOT_INSTALL(-1005, "未安装支付应用")
}
