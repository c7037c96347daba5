package com.cytavel.allpay.paycomponent.model.entity

/**
 * 收银台展示模式
 */
enum class DisplayModeEnum {
    NORMAL
}
