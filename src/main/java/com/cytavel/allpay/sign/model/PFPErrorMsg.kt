package com.cytavel.allpay.sign.model

/**
 * 签约（PFP）失败提示
 */
enum class PFPErrorMsg(val message: String) {
    NOT_LOGIN("请先登录"),
    NOT_SUPPORT("暂不支持该签约渠道"),
    USER_CANCEL("已取消签约"),
    TIMEOUT_ERROR("签约结果查询超时"),
    OTHER("签约失败")
}
