/*
 * Maps a channel string to the SignModuleBase subclass that handles it, bound to the given
 * activity. It returns null for a channel that matches none of the listed types. The checks run in
 * order and stop at the first match.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import com.cytavel.allpay.sign.model.HBSignType

object SignModuleFactory {
    @JvmStatic
    fun create(mActivity: Activity, channel: String): SignModuleBase? {
        return when {
            channel == HBSignType.SIGN_CHANNEL_WECHAT_SCORE.type ->
                WechatScoreSignModule(mActivity)
            channel == HBSignType.SIGN_CHANNEL_ALI.type ->
                AliSignModule(mActivity)
            channel == HBSignType.SIGN_ZHI_MA_PAY_AFTER_USE.type ->
                ZhimaPayAfterUseSignModule(mActivity)
            channel == HBSignType.PRE_AUTH_FREEZE.type ->
                PreAuthFreezeModule(mActivity)
            channel == HBSignType.BALANCE.type ->
                BalanceSignModule(mActivity)
            // The CMB, CUQP and DOUYIN channel types share ThirdPartySignModule, which finds the
            // concrete platform itself from channelCode.
            channel == HBSignType.SIGN_CHANNEL_CMB.type ||
                    channel == HBSignType.SIGN_CHANNEL_CUQP.type ||
                    channel == HBSignType.SIGN_CHANNEL_DOUYIN.type ->
                ThirdPartySignModule(mActivity)
            channel == HBSignType.WX_PAY_SCORE_CONFIRM_JL.type ->
                HBWXPayScoreConfirmJLModule(mActivity)
            channel == HBSignType.ZHIMA_PL.type ->
                AlipayPfpSignModule(mActivity)
            else ->
                null
        }
    }
}
