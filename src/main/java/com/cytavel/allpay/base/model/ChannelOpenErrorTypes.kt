package com.cytavel.allpay.base.model

/**
 * 渠道开通的错误类型
 */
enum class ChannelOpenErrorTypes(val errorCode: Int, val errorMsg: String) {
    PARAMS_ERROR(-3, "参数错误"),
    NOT_SUPPORT_CHANNEL(-20, "暂不支持该渠道"),
    NOT_IMPL(-21, "渠道开通未实现"),
    CANCEL(-2, "已取消开通"),
    TIMEOUT(-22, "开通中，请稍后查看"),
    OTHER_ERROR(-1, "开通失败")
}
