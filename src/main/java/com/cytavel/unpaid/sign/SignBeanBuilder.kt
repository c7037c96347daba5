/*
 * Builds the sign-and-withhold request for the selected payment channel. The channel is mapped to
 * a sign channel type, and scene, order number and multi-sign fields come from the channel data.
 * Business type and order guid come from the request model. Any null input becomes an empty string
 * or false rather than null.
 */
package com.cytavel.unpaid.sign

import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.sign.support.PayChannelMapper
import com.cytavel.allpay.sign.model.entity.SignAndWithholdBean
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.unpaid.model.ChannelViewRequestModel

/**
 * 为选中渠道构造签约参数。
 */
object SignBeanBuilder {

    /**
     * 根据请求参数、渠道数据与选中渠道构造 [SignAndWithholdBean]。
     */
    fun buildSignBean(
        model: ChannelViewRequestModel?,
        data: PayTypeData?,
        channel: PayTypeBean
    ): SignAndWithholdBean {
        // The mapping uses both the WeChat score flag and the channel code; a null result becomes
        // an empty string below.
        val signChannel =
            PayChannelMapper.channelTypeOf(channel.supportWxpayScore, channel.channelCode)
        // Only the first order's guid is used; a null model or an empty order list gives "".
        val bizGuid =
            if (model?.orders.isNullOrEmpty()) "" else model?.orders!![0].guid
        return SignAndWithholdBean().apply {
            signModel = SignContractBean().apply {
                creditModel = "normal"
                actionOrigin = "DefaulterCashier"
                this.signChannel = signChannel ?: ""
                businessType = model?.businessType ?: ""
                sceneType = data?.sceneType ?: ""
                paySignOrderNo = data?.paySignOrderNo ?: ""
                needLoadingView = true
                agreementOperationInfo = channel.agreementOperationInfo
                // A missing data object means multi-sign is off.
                supportMultiSign = data?.supportMultiSign ?: false
            }
            guid = bizGuid
            channelCode = channel.channelCode
        }
    }
}
