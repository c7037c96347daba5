/*
 * Converts a PFP sign channel type into the matching sign-type string for six known channels; a
 * null or unknown channel gives null.
 */
package com.cytavel.allpay.sign.support

import com.cytavel.allpay.sign.model.HBPFPSignChannel
import com.cytavel.allpay.sign.model.HBSignType

object ChannelToSignTypeMapper {
    @JvmStatic
    fun toSignType(channel: String?): String? {
        return when (channel) {
            HBPFPSignChannel.ALI.type -> HBSignType.SIGN_CHANNEL_ALI.type
            HBPFPSignChannel.WECHAT_SCORE.type -> HBSignType.SIGN_CHANNEL_WECHAT_SCORE.type
            HBPFPSignChannel.CMB.type -> HBSignType.SIGN_CHANNEL_CMB.type
            HBPFPSignChannel.CUQP.type -> HBSignType.SIGN_CHANNEL_CUQP.type
            HBPFPSignChannel.DOUYIN.type -> HBSignType.SIGN_CHANNEL_DOUYIN.type
            // ZHIMA is the only channel that maps to a type outside the SIGN_CHANNEL_ group.
            HBPFPSignChannel.ZHIMA.type -> HBSignType.ZHIMA_PL.type
            else -> null
        }
    }
}
