/*
 * Picks the controller that runs a payment channel. It compares the given channel code string
 * against PayTypeEnum codes and returns a new BasePayController subclass bound to the Activity. It
 * returns null when the code matches none of them. The when branches are tested top to bottom and
 * the first match wins. Several separate branches return the same ThirdPartyPayHandler; they are
 * grouped only by the channel families noted in their comments. AgentPayProcessor.launchChannel is
 * the caller shown here, and it turns a null result into an UNKNOWN_ERROR failure.
 */
package com.cytavel.allpay.agentpay

import android.app.Activity
import com.cytavel.allpay.agentpay.balance.BalancePayModule
import com.cytavel.allpay.agentpay.base.BasePayController
import com.cytavel.allpay.agentpay.handler.PayStatusHandler
import com.cytavel.allpay.agentpay.handler.ThirdPartyPayHandler
import com.cytavel.allpay.agentpay.payaliminiprogram.HBAliMiniProgramPayModule
import com.cytavel.allpay.agentpay.paywx.WXPayHandler
import com.cytavel.allpay.agentpay.paywxminiprogram.HBWxMiniProgramPayModule
import com.cytavel.allpay.agentpay.paywxminiprogram.TPWxMiniProgramPayUrlModule
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum

object AgentPayFactory {

    @JvmStatic
    fun create(mActivity: Activity, channelCode: String?): BasePayController? {

        // A subject-less when is used because each branch is a chain of equality checks over
        // several enum codes rather than a single value.
        return when {
            // AliPayModule 支付宝
            channelCode == PayTypeEnum.ALI_PAY.channelCode
                    || channelCode == PayTypeEnum.ALI_PAY_WITH_NBCB.channelCode
                    || channelCode == PayTypeEnum.HUABEI_PAY.channelCode
                    || channelCode == PayTypeEnum.HUABEIPRE_PAY.channelCode
                    || channelCode == PayTypeEnum.ALI_NO_PWD_PAY.channelCode
                    || channelCode == PayTypeEnum.HUABEI_MONTH_PAY.channelCode
                    || channelCode == PayTypeEnum.HUABEI_AUTO_PAY.channelCode
                    || channelCode == PayTypeEnum.HUABEI_PAY_AND_SIGN.channelCode
                    || channelCode == PayTypeEnum.HELLO_MONTH.channelCode
                    || channelCode == PayTypeEnum.HELLO_MONTH_PAY_AND_SIGN.channelCode -> {
                // A fresh handler is built on every call, so each payment attempt owns its
                // controller and no state carries over between attempts.
                ThirdPartyPayHandler(mActivity)
            }

            // 微信
            channelCode == PayTypeEnum.WECHAT_PAY.channelCode ||
                    channelCode == PayTypeEnum.WECHAT_NO_PWD_PAY.channelCode ||
                    channelCode == PayTypeEnum.WX_PAY_AND_SIGN.channelCode -> {
                WXPayHandler(mActivity)
            }

            // 微信小程序
            channelCode == PayTypeEnum.WECHAT_MINI_PROGRAM.channelCode ||
                    channelCode == PayTypeEnum.WECHAT_BAOFU_PAY.channelCode ||
                    channelCode == PayTypeEnum.WX_MINI_PROGRAM.channelCode -> {
                // WX_MINI_PROGRAM is also the code AgentPayProcessor.launchMiniProgram forces when
                // the pay type has a userName, so that redirect always ends up in this module.
                HBWxMiniProgramPayModule(mActivity)
            }

            // These two codes get the same ThirdPartyPayHandler as the ALI_PAY group; only the
            // branch grouping differs.
            channelCode == PayTypeEnum.CMBC_BANK_PAY.channelCode ||
                    channelCode == PayTypeEnum.CMBC_BANK_INSTALLMENT_PAY.channelCode -> {
                ThirdPartyPayHandler(mActivity)
            }

            // 建行人民币支付模块
            channelCode == PayTypeEnum.CCB_RMB_PAY.channelCode -> {
                ThirdPartyPayHandler(mActivity)
            }

            // BCM_RMB_PAY and CCB_DC_PAY are the only codes sent to PayStatusHandler.
            channelCode == PayTypeEnum.BCM_RMB_PAY.channelCode ||
                    channelCode == PayTypeEnum.CCB_DC_PAY.channelCode -> {
                PayStatusHandler(mActivity)
            }

            // 余额支付
            channelCode == PayTypeEnum.BALANCE_PAY_020.channelCode ||
                    channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode ||
                    channelCode == PayTypeEnum.BALANCE_PAY_1601.channelCode ||
                    channelCode == PayTypeEnum.BALANCE_PAY.channelCode -> {
                // All four balance codes share one BalancePayModule, so any difference between
                // them must be read from the pay type or bundle set later by the caller.
                BalancePayModule(mActivity)
            }

            // 银行卡快捷支付
            channelCode == PayTypeEnum.BOC_BANK_PAY.channelCode ||
                    channelCode == PayTypeEnum.CCB_BANK_PAY.channelCode ||
                    channelCode == PayTypeEnum.ABC_BANK_PAY.channelCode ||
                    channelCode == PayTypeEnum.ABC_RMB_PAY.channelCode ||
                    channelCode == PayTypeEnum.SPDB_PAY.channelCode ||
                    channelCode == PayTypeEnum.CUQ_PAY.channelCode ||
                    channelCode == PayTypeEnum.CUQ_NO_PWD_PAY.channelCode ||
                    // 邮储
                    channelCode == PayTypeEnum.PSBC_PAY.channelCode ||
                    //北京银行
                    channelCode == PayTypeEnum.BOB_PAY.channelCode ||
                    // 银联云闪付
                    channelCode == PayTypeEnum.UPCQP_PAY.channelCode -> {
                ThirdPartyPayHandler(mActivity)
            }

            // 支付宝小程序
            channelCode == PayTypeEnum.ALI_MINI_PROGRAM.channelCode -> {
                // ALI_MINI_PROGRAM is the code AgentPayProcessor.launchMiniProgram forces when the
                // pay type has no userName.
                HBAliMiniProgramPayModule(mActivity)
            }

            // 第三方支付
            channelCode == PayTypeEnum.CMB_PAY.channelCode ||
                    channelCode == PayTypeEnum.UMS_PP_PAY_ALI_MINI_PROGRAM.channelCode ||
                    channelCode == PayTypeEnum.JD_PAY.channelCode ||
                    channelCode == PayTypeEnum.DY_PAY.channelCode ||
                    channelCode == PayTypeEnum.DY_PAY_AND_SIGN.channelCode ||
                    channelCode == PayTypeEnum.DY_SIGN_IN_PAY.channelCode ||
                    channelCode == PayTypeEnum.DY_SIGN_MIX.channelCode -> {
                ThirdPartyPayHandler(mActivity)
            }

            // 微信小程序链接支付
            channelCode == PayTypeEnum.WX_MINI_PROGRAM_LKL.channelCode -> {
                // WX_MINI_PROGRAM_LKL gets its own module. AgentPayProcessor.requiresAuthRedirect
                // also skips its userName redirect for this channel, so it normally reaches here
                // through the network config path.
                TPWxMiniProgramPayUrlModule(mActivity)
            }

            else -> {
                // A null return means the code is unsupported. Adding a new channel needs a branch
                // here, or launchChannel will report UNKNOWN_ERROR.
                null
            }
        }
    }

}
