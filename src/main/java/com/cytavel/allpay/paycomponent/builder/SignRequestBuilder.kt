/*
 * Assembles the sign-and-withhold request for a channel picked in the cashier. It combines the
 * cashier request, the pay type data and the optional balance channel used for combined payment.
 */
package com.cytavel.allpay.paycomponent.builder

import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.sign.model.entity.SignAndWithholdBean
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.sign.model.entity.WithholdComposeInfo
import com.cytavel.allpay.sign.support.PayChannelMapper

/**
 * 构建签约请求参数
 */
object SignRequestBuilder {

    fun buildSignRequest(
        request: StandardCashierRequest,
        data: PayTypeData?,
        channel: PayTypeBean,
        composeBalanceChannel: PayTypeBean?,
    ): SignAndWithholdBean {
        // The mapped code, which also depends on supportWxpayScore, goes into signChannel, while
        // bean.channelCode keeps the raw code.
        val channelCode = PayChannelMapper.channelTypeOf(
            channel.supportWxpayScore,
            channel.channelCode
        )
        val composePaySwitch = composeBalanceChannel?.composePaySwitch ?: false
        // The guid comes from the first pay list entry, or is empty when the list is null or
        // empty.
        val guid = if (request.payList?.isNotEmpty() == true) {
            request.payList!![0].guid
        } else ""
        val bean = SignAndWithholdBean()
        bean.channelCode = channel.channelCode
        // 签约渠道参数
        val model = SignContractBean().apply {
            creditModel = "normal"
            actionOrigin = "StandardCashier"
            signChannel = channelCode ?: ""
            businessType = request.businessType
            // Missing pay type data gives an empty scene type and order number, and no multi-sign
            // support.
            sceneType = data?.sceneType ?: ""
            paySignOrderNo = data?.paySignOrderNo ?: ""
            needLoadingView = true
            agreementOperationInfo = channel.agreementOperationInfo
            extras = request.paramsExt
            tenantId = request.tenantId
            supportCompose = composePaySwitch
            supportMultiSign = data?.supportMultiSign ?: false
        }
        bean.signModel = model
        bean.guid = guid
        /** 组合支付支付开关 */
        if (composePaySwitch) {
            bean.composeInfo = WithholdComposeInfo().apply {
                this.channelCode = composeBalanceChannel?.channelCode
            }
        }
        return bean
    }
}
