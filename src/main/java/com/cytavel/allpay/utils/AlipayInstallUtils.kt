package com.cytavel.allpay.utils

import android.content.Context
import android.content.pm.PackageManager

/**
 * 支付宝是否安装：按包名查询 PackageManager
 */
object AlipayInstallUtils {
    private const val ALIPAY_PACKAGE = "com.eg.android.AlipayGphone"

    @JvmStatic
    fun isInstallAli(context: Context): Boolean {
        return try {
            context.packageManager.getPackageInfo(ALIPAY_PACKAGE, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    @JvmStatic
    fun isInstalled(context: Context): Boolean = isInstallAli(context)

    @JvmStatic
    fun isAlipayInstalled(context: Context): Boolean = isInstallAli(context)
}
