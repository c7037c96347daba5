package com.cytavel.allpay.agentpay.prepay

import android.app.Activity
import com.cytavel.allpay.agentpay.contanst.PrePayErrorTypes
import com.cytavel.allpay.paycomponent.model.entity.InstallExtendInfo

/**
 * 预支付安装检查器
 *
 * 包含两种检查：
 * 1. 支付APP是否安装的检查（基于服务端配置）
 * 2. SDK是否支持该支付渠道
 */
object InstallChecker {

    /**
     * 获取安装提示文案（供外部调用）
     *
     * @param platform 平台类型
     * @return 安装提示文案
     */
    fun getInstallTip(platform: String): String {
        // Builds a fresh message table on each call. The result matches the one the checkers use.
        return PlatformInstallMessages().getInstallTip(platform)
    }

    /**
     * 检查是否可以支付
     *
     * @param context     上下文
     * @param channelCode 支付渠道编码
     * @param extendInfo  透出配置
     * @return Triple<canPay, errorCode, message>
     *         canPay: true-可以支付，false-不可以支付
     */
    fun checkInstalled(
        context: Activity,
        channelCode: String?,
        extendInfo: InstallExtendInfo?
    ): Triple<Boolean?, Int?, String?> {
        // 空检查
        if (channelCode.isNullOrEmpty()) {
            // An empty channel is a hard failure here, while the sub-checkers answer null for
            // input they can't resolve.
            return Triple(false, PrePayErrorTypes.PARAMS_ERROR.errorCode, PrePayErrorTypes.PARAMS_ERROR.errorMsg)
        }

        // 1. 检查APP是否安装
        val appCheckResult = AppInstallChecker().checkAppInstall(context, channelCode, extendInfo)
        // Only an explicit false stops. Null (not checked) and true both go on to the SDK check.
        if (appCheckResult.first == false) {
            // 未安装APP，直接返回
            return appCheckResult
        }

        // 2. 检查SDK是否支持支付
        val payCheckResult = SupportPayChecker().checkSupportPay(context, channelCode)
        // If both checkers return null, the result below is still true.
        if (payCheckResult.first == false) {
            // 不支持支付，直接返回
            return payCheckResult
        }

        // 校验通过，允许支付
        return Triple(true, null, null)
    }
}
