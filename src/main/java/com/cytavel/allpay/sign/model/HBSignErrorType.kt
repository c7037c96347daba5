package com.cytavel.allpay.sign.model

/**
 * 签约错误类型
 */
enum class HBSignErrorType(val errorCode: Int, val errorMsg: String) {
    USER_CANCEL(-2, "已取消签约"),
    NOT_INSTALL(-4, "未安装签约应用"),
    NOT_SUPPORT(-20, "暂不支持该签约渠道")
}
