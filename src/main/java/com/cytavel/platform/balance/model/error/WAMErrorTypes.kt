package com.cytavel.platform.balance.model.error

/**
 * 提现账户管理弹窗（WAM）的错误类型：错误码与默认提示
 */
enum class WAMErrorTypes(val code: Int, val msg: String) {
    PARAM_ERROR(-1, "参数错误"),
    REQUEST_ERROR(-2, "请求失败，请稍后重试"),
    DSL_ERROR(-3, "弹窗加载失败"),
    HAS_PROGRESS(-4, "正在处理中"),
    OTHER_ERROR(-5, "打开失败")
}
