/*
 * Holds the app-install payment strategy as an int, starting at LIMIT_DEFAULT (0); the companion
 * constants name the three values.
 */
package com.cytavel.allpay.paycomponent.model.entity

class InstallExtendInfo {
    var appInstallPay: Int = 0

    companion object {
        const val LIMIT_DEFAULT = 0  // 默认策略
        const val LIMIT_NO = 1       // 无限制策略
        const val LIMIT_MUST_INSTALL = 2 // 强制限制策略
    }
}
