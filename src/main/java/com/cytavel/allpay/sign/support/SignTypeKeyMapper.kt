/*
 * Maps the CMB, CUQP and Douyin sign types to fixed channel key strings; any other type, null
 * included, returns null.
 */
package com.cytavel.allpay.sign.support

import com.cytavel.allpay.sign.model.HBSignType

object SignTypeKeyMapper {
    @JvmStatic
    fun toSignChannelKey(type: String?): String? {
        return when (type) {
            HBSignType.SIGN_CHANNEL_CMB.type -> "CMB_SIGN"
            HBSignType.SIGN_CHANNEL_CUQP.type -> "CUQP_SIGN"
            HBSignType.SIGN_CHANNEL_DOUYIN.type -> "DY_SIGN"
            else -> null
        }
    }
}
