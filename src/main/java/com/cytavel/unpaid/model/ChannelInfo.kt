package com.cytavel.unpaid.model

import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData

/**
 * The channel chosen in PayChannelView: the channel list data, the selected channel, and whether
 * paying through it signs its agreement (with the channel code that the agreement resolves to).
 */
class ChannelInfo {
    var channelInfo: PayTypeData? = null
    var selectChannel: PayTypeBean? = null
    var payWithSign: Boolean = false
    var channelCode: String? = null
}
