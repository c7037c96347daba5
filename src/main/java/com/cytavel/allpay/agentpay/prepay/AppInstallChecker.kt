/*
 * Decides whether a payment app must be installed before paying, and returns (can pay, error code,
 * message), where null in the first slot means no check was made. checkAppInstall checks only when
 * the server flag appInstallPay equals 2 and the channel is one of the listed codes. checkPlatform
 * then maps the code to a platform name, looks that platform up in HelloThirdPartyPay and asks
 * whether its app is installed. Only a definite false gives NOT_INSTALL_APP with the tip inherited
 * from PlatformInstallMessages.
 */
package com.cytavel.allpay.agentpay.prepay

import android.app.Activity
import com.cytavel.allpay.agentpay.channel.ChannelNameResolver
import com.cytavel.allpay.agentpay.contanst.PrePayErrorTypes
import com.cytavel.allpay.paycomponent.model.entity.InstallExtendInfo
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.utils.PayLogger
import com.cytavel.thirdpartypay.HelloThirdPartyPay

class AppInstallChecker : PlatformInstallMessages() {

    /**
     * 需要检查安装情况的渠道列表
     */
    private val supportedChannels = mutableListOf<String>().apply {
        add(PayTypeEnum.ALI_PAY.channelCode)                    // 支付宝
        add(PayTypeEnum.ALI_PAY_WITH_NBCB.channelCode)
        add(PayTypeEnum.HUABEI_PAY.channelCode)
        add(PayTypeEnum.HUABEIPRE_PAY.channelCode)
        add(PayTypeEnum.ALI_NO_PWD_PAY.channelCode)
        add(PayTypeEnum.HUABEI_MONTH_PAY.channelCode)
        add(PayTypeEnum.HUABEI_AUTO_PAY.channelCode)
        add(PayTypeEnum.HUABEI_PAY_AND_SIGN.channelCode)
        add(PayTypeEnum.HELLO_MONTH.channelCode)
        add(PayTypeEnum.HELLO_MONTH_PAY_AND_SIGN.channelCode)
        add(PayTypeEnum.BOC_BANK_PAY.channelCode)               // 中国银行
        add(PayTypeEnum.CMB_PAY.channelCode)                    // 招商银行
        add(PayTypeEnum.CCB_BANK_PAY.channelCode)               // 中国建设银行
    }

    /**
     * 检查平台是否安装
     *
     * @return Triple<是否安装, 错误码, 错误描述>
     */
    private fun checkPlatform(
        activity: Activity,
        channelCode: String
    ): Triple<Boolean?, Int?, String?> {
        // Codes with no known platform name are skipped rather than failed.
        val platformType = ChannelNameResolver.toChannelName(channelCode)
        if (platformType.isNullOrEmpty()) {
            PayLogger.warn("检查支付APP是否安装 $channelCode 未知支付类型 不用检查")
            return Triple(null, null, null)
        }
        // A platform that is not integrated also means no check.
        val platform = HelloThirdPartyPay.getPlatform<Any>(activity, platformType)
        if (platform == null) {
            PayLogger.warn("检查支付APP是否安装 $channelCode platformType=$platformType 没有集成支付渠道不用检查")
            return Triple(null, null, null)
        }
        val isAppInstall = platform.isAppInstall()
        PayLogger.info("检查支付APP是否安装 $channelCode platformType=$platformType isAppInstall=$isAppInstall")
        // The comparison is with false, so a null from isAppInstall is returned as (null, null,
        // null) and counts as not checked, not as a failure.
        if (isAppInstall == false) {
            // 未安装APP
            return Triple(false, PrePayErrorTypes.NOT_INSTALL_APP.errorCode, getInstallTip(platformType))
        }
        return Triple(isAppInstall, null, null)
    }

    /**
     * 根据外部配置检查APP是否安装
     *
     * @param activity    上下文
     * @param channelCode 支付渠道编码
     * @param extendInfo  透出配置
     * @return Triple<canPay, errorCode, message> canPay: true-可以支付，false-不可以支付，null-不检查
     */
    fun checkAppInstall(
        activity: Activity,
        channelCode: String,
        extendInfo: InstallExtendInfo?
    ): Triple<Boolean?, Int?, String?> {
        // 1. 检查服务端配置 appInstallPayType=2 需要检查
        val appInstallPayType = extendInfo?.appInstallPay
        // A null extendInfo gives a null flag, which is not 2, so the check is skipped.
        if (appInstallPayType != 2) {
            PayLogger.info("checkAppInstallByService appInstallPayType=$appInstallPayType 不用检查")
            return Triple(null, null, null)
        }
        // 2. 检查渠道编码在支持列表中
        if (!supportedChannels.contains(channelCode)) {
            // Only the thirteen codes listed above are checked. Any other code is allowed through
            // without a check.
            PayLogger.info("checkAppInstallByService channelCode=$channelCode 不用检查")
            return Triple(null, null, null)
        }
        // 3. 检查平台是否安装
        return checkPlatform(activity, channelCode)
    }
}
