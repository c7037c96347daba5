/*
 * Bundles one sign-and-withhold operation: chosen channel, operation guid, sign model and compose
 * info.
 */
package com.cytavel.allpay.sign.model.entity

class SignAndWithholdBean {
    /** 用户选择的扣款渠道 */
    var channelCode: String? = null
    /** 唯一标识（一个guid表示一次操作）。 */
    var guid: String? = null
    /** 签约模型 */
    var signModel: SignContractBean? = null
    var composeInfo: WithholdComposeInfo? = null
}
