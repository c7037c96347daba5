package com.cytavel.paycommon.constant

/**
 * 三方平台签约结果码
 */
enum class TPSignResultCode(val resultCode: Int, val resultMsg: String) {
    CANCEL(-2004, "签约已取消"),
    UNKNOWN(-2001, "签约失败"),
    NOT_INSTALL(-2005, "未安装签约应用")
}
