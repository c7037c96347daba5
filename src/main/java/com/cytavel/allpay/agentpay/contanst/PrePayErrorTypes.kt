package com.cytavel.allpay.agentpay.contanst

/**
 * 支付前检查（安装、参数）的错误类型
 */
enum class PrePayErrorTypes(val errorCode: Int, val errorMsg: String) {
    PARAMS_ERROR(-3, "参数错误"),
    NOT_INSTALL_APP(-4, "未安装支付应用")
}
