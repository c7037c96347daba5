package com.cytavel.allpay.precashier.entity

import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData

/**
 * 预收银台的渠道结果：服务端的渠道列表与预先选中的渠道
 */
class PreCashierChannelDataResult {
    var selectedChannel: PayTypeBean? = null
    var payChannelData: PayTypeData? = null

    /** A channel is selected and the list it comes from holds channels. */
    val isAvailable: Boolean
        get() = selectedChannel != null && !payChannelData?.channelList.isNullOrEmpty()
}
