package com.cytavel.allpay.precashier.entity

import com.cytavel.allpay.paycomponent.model.entity.PayTypeData

/**
 * 预收银弹窗参数：要切换的渠道列表（getPreCashierChannelData 的 payChannelData）与支付金额
 */
class PreCashierDialogRequest {
    var amount: String? = null
    var payChannelData: PayTypeData? = null

    fun isAvailable(): Boolean = !payChannelData?.channelList.isNullOrEmpty()
}
