package com.cytavel.allpay.base.model

/**
 * 渠道签约按钮样式：无、单按钮、双按钮
 */
enum class SignStyleType {
    NONE,
    SINGLE_BTN,
    DOUBLE_BTN
}
