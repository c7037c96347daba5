/*
 * Fixes three account kinds, each with a display label, a binding-type code and an icon.
 */
package com.cytavel.userbundle.business.account.model.entity

import com.cytavel.userbundle.R

/**
 * 保存三种账号icon，账号的文本提示，bizCode
 */
enum class UserAccountType(val accountName: String, val bindingCardType: String, val resourceId: Int) {
    ALI_ACCOUNT("支付宝", "ALIPAY", R.drawable.user_alipay_icon),
    /**
     * This icon and WeChat's come from another module's R.
     */
    BANK_ACCOUNT("银行卡", "BANK", com.cytavel.rentcar.R.drawable.withdraw_bank_icon),
    WECHAT_ACCOUNT("微信", "WECHAT", com.cytavel.rentcar.R.drawable.icon_wx);
}
