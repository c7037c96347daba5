package com.cytavel.allpay.sign.model

/**
 * 微信支付分确认结果提示
 */
enum class WxPayScoreConfirmJLResultMessage(val message: String) {
    USER_CANCEL("已取消确认"),
    SIGN_FAIL("确认失败，请稍后重试"),
    UNINSTALL_ERROR("未安装微信"),
    NOT_LOGIN("请先登录"),
    TIMEOUT_ERROR("确认结果查询超时")
}
