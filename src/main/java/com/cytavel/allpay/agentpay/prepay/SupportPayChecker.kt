/*
 * Performs the second pre-pay check: whether the channel's SDK can actually start a payment.
 * checkSupportPay sends only a fixed set of channel codes to checkSupportPlatform, and every other
 * code gets (null, null, null), meaning not checked. The two WeChat-related platform names are
 * judged by the controller from AgentPayFactory through isReady. Other platforms are judged by
 * isSupportPay on the HelloThirdPartyPay platform. A false gives NOT_INSTALL_APP with the
 * inherited tip, and for DY_PAY the outcome is also reported through PayBaseUbt.
 */
package com.cytavel.allpay.agentpay.prepay

import android.app.Activity
import android.content.Context
import com.cytavel.allpay.agentpay.AgentPayFactory
import com.cytavel.allpay.agentpay.channel.ChannelNameResolver
import com.cytavel.allpay.agentpay.contanst.PrePayErrorTypes
import com.cytavel.allpay.base.ubt.PayBaseUbt
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.paycommon.util.AppInstallUtil
import com.cytavel.thirdpartypay.HelloThirdPartyPay

/**
 * 支付渠道SDK支持检查器
 *
 * 检查支付渠道SDK是否支持支付
 */
class SupportPayChecker : PlatformInstallMessages() {

    /**
     * 上报支付检查结果
     */
    private fun trackSupportPay(context: Context, channelCode: String?, platformType: String, sdkSupportPay: Boolean) {
        // This is set if any one of the three package names is installed. They are checked in
        // order and the check stops at the first match.
        val hbSupportPay = when {
            AppInstallUtil.isAppInstalled(context, "com.ss.android.ugc.aweme") -> true
            AppInstallUtil.isAppInstalled(context, "com.ss.android.ugc.aweme.lite") -> true
            AppInstallUtil.isAppInstalled(context, "com.ss.android.ugc.live") -> true
            else -> false
        }
        PayBaseUbt.trackPayFunc(
            "Native",
            null,
            null,
            "payCheckSupport",
            mutableMapOf<String, String?>().apply {
                put("channelCode", channelCode)
                put("platformType", platformType)
                // Both flags are sent as the strings "1" or "0".
                put("sdkSupportPay", "${if (sdkSupportPay) 1 else 0}")
                put("hbSupportPay", "${if (hbSupportPay) 1 else 0}")
            }
        )
    }

    /**
     * 检查平台SDK是否支持支付
     */
    private fun checkSupportPlatform(
        activity: Activity,
        channelCode: String?
    ): Triple<Boolean?, Int?, String?> {
        val platformType = ChannelNameResolver.toChannelName(channelCode)
        if (platformType.isNullOrEmpty()) {
            // 不检查，默认支持支付
            return Triple(null, null, null)
        }
        // These two names never reach the HelloThirdPartyPay lookup, so their result depends only
        // on the controller.
        if (platformType == "WX_LKL" || platformType == "WECHAT") {
            // 微信渠道通过支付控制器单独判断
            val payController = AgentPayFactory.create(activity, channelCode)
            // With no controller for the channel, the result is not checked, not failed.
            return if (payController == null) {
                // 不检查，默认支持支付
                Triple(null, null, null)
            } else {
                if (payController.isReady()) {
                    Triple(true, null, null)
                } else {
                    Triple(false, PrePayErrorTypes.NOT_INSTALL_APP.errorCode, getInstallTip(platformType))
                }
            }
        }
        val platform = HelloThirdPartyPay.getPlatform<Any>(activity, platformType)
        if (platform == null) {
            // 不检查，默认支持支付
            return Triple(null, null, null)
        }
        // 检查SDK是否支持支付
        val supportPay = platform.isSupportPay()
        // 抖音支付上报检查结果
        if (platformType == "DY_PAY") {
            // The report is sent for both outcomes, before the result is returned.
            trackSupportPay(activity, channelCode, platformType, supportPay)
        }
        return if (!supportPay) {
            Triple(false, PrePayErrorTypes.NOT_INSTALL_APP.errorCode, getInstallTip(platformType))
        } else {
            Triple(true, null, null)
        }
    }

    /**
     * 检查渠道是否支持调起支付
     */
    fun checkSupportPay(context: Activity, channelCode: String?): Triple<Boolean?, Int?, String?> {
        // 检查渠道编码是否在支持列表中
        if (channelCode == PayTypeEnum.ABC_BANK_PAY.channelCode ||
            channelCode == PayTypeEnum.DY_PAY.channelCode ||
            channelCode == PayTypeEnum.DY_PAY_AND_SIGN.channelCode ||
            channelCode == PayTypeEnum.DY_SIGN_IN_PAY.channelCode ||
            channelCode == PayTypeEnum.DY_SIGN_MIX.channelCode ||
            channelCode == PayTypeEnum.CUQ_NO_PWD_PAY.channelCode ||
            channelCode == PayTypeEnum.UPCQP_PAY.channelCode ||
            channelCode == PayTypeEnum.WECHAT_PAY.channelCode ||
            channelCode == PayTypeEnum.WX_PAY_AND_SIGN.channelCode ||
            channelCode == PayTypeEnum.WX_MINI_PROGRAM_LKL.channelCode
        ) {
            // Only the ten codes above are checked here. Any other code, including null, falls
            // through to not checked.
            return checkSupportPlatform(context, channelCode)
        }
        // 不检查，允许支付
        return Triple(null, null, null)
    }
}
