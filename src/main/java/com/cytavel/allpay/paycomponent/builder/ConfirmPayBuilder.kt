/*
 * Turns a chosen pay channel and the cashier request into a StartConfirmPayRequest, then maps that
 * request onto an AggregateData and runs an AgentPayProcessor with it. buildConfirmPayRequest
 * fills the request that startConfirmPay later reads back, including the channel's PayTypeBean.
 * Results reach the caller only through the three lambdas passed to startConfirmPay. Each
 * startConfirmPay call creates and configures its own processor, so no state is kept in this
 * object between calls.
 */
package com.cytavel.allpay.paycomponent.builder

import android.app.Activity
import com.cytavel.allpay.agentpay.AgentPayProcessor
import com.cytavel.allpay.init.PayConfigHolder
import com.cytavel.allpay.paycomponent.PayComponentUtils
import com.cytavel.allpay.paycomponent.callback.PayCallback
import com.cytavel.allpay.paycomponent.callback.PayLoadListener
import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.model.api.StartConfirmPayRequest
import com.cytavel.allpay.paycomponent.model.entity.AggregateData
import com.cytavel.allpay.paycomponent.model.entity.ComponentData
import com.cytavel.allpay.paycomponent.model.entity.ComposeInfo
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean

/**
 * 确认支付请求构建器
 */
object ConfirmPayBuilder {

    /**
     * 构造确认支付请求对象
     */
    @JvmStatic
    fun buildConfirmPayRequest(
        channelCode: String,
        payAndGranted: Boolean,
        marketId: String?,
        marketingType: String?,
        promoType: Int?,
        channelData: PayTypeBean,
        channelComposeInfo: PayTypeBean?,
        payProjectGuid: String?,
        request: StandardCashierRequest
    ): StartConfirmPayRequest {
        // The request is seeded with the chosen channel's PayTypeBean, which startConfirmPay later
        // uses for the fqInfos lookup and as the processor's payType.
        val startConfirmPayRequest = StartConfirmPayRequest(channelData)
        startConfirmPayRequest.channelCode = channelCode
        startConfirmPayRequest.isPayAndGranted = payAndGranted
        // Order, location, credit and extension fields are copied straight from the cashier
        // request, so null values there stay null here.
        startConfirmPayRequest.businessType = request.businessType
        startConfirmPayRequest.businessScene = request.businessScene
        startConfirmPayRequest.payMoney = request.payMoney
        startConfirmPayRequest.payList = request.payList
        startConfirmPayRequest.adCode = request.adCode
        startConfirmPayRequest.cityCode = request.cityCode
        startConfirmPayRequest.creditModel = request.creditModel
        startConfirmPayRequest.paramsExt = request.paramsExt
        // Blank operation info and an empty preConsultId are skipped, leaving those fields as the
        // constructor sets them. The first test also skips whitespace-only text, while the second
        // does not.
        if (!channelData.alipayOperationInfo.isNullOrBlank()) {
            startConfirmPayRequest.alipayOperationInfo = channelData.alipayOperationInfo
        }
        if (!channelData.preConsultId.isNullOrEmpty()) {
            startConfirmPayRequest.preConsultId = channelData.preConsultId
        }
        startConfirmPayRequest.channelOperationInfoExt = channelData.channelOperationInfoExt
        startConfirmPayRequest.marketingActivityId = marketId
        startConfirmPayRequest.marketingType = marketingType
        startConfirmPayRequest.promoType = promoType
        startConfirmPayRequest.payProjectGuid = payProjectGuid
        startConfirmPayRequest.frontPageId = request.frontPageId
        // A composite payment is built only when a second channel is given and its
        // composePaySwitch is true; a null switch counts as off. For example, a composePayAmount
        // of 70 on the selected channel and a composeRealAmount of 30 on the other channel go out
        // as two ComposeInfo entries, each under its own channel code.
        if (null != channelComposeInfo && channelComposeInfo.composePaySwitch == true) {
            val channelComposeBean = ComposeInfo()
            channelComposeBean.channelCode = channelCode
            channelComposeBean.amount = channelData.composePayAmount
            startConfirmPayRequest.channelComposeInfo = channelComposeBean
            val composeBean = ComposeInfo()
            composeBean.channelCode = channelComposeInfo.channelCode
            composeBean.amount = channelComposeInfo.composeRealAmount
            startConfirmPayRequest.composeInfo = composeBean
        }
        return startConfirmPayRequest
    }

    /**
     * 启动确认支付
     */
    @JvmStatic
    fun startConfirmPay(
        context: Activity,
        request: StartConfirmPayRequest,
        onSuccess: () -> Unit,
        onFailed: (Int, String?) -> Unit,
        onConfirmPaySuccess: (ComponentData) -> Unit
    ) {
        // Only the fields copied below, plus request.channelData, are handed to the processor by
        // this method.
        val aggregateData = AggregateData()
        // 金额无法解析时不设置
        try {
            aggregateData.amount = request.payMoney.toDouble()
        } catch (e: Exception) {}
        // A missing payProjectGuid is sent as an empty string rather than null.
        aggregateData.payProjectGuid = request.payProjectGuid ?: ""
        aggregateData.frontPageId = request.frontPageId
        aggregateData.channel = request.channelCode
        aggregateData.ordersData = request.payList
        aggregateData.payAndGranted = request.isPayAndGranted

        // The bean picked from the channel's fqInfos supplies fqNum and fqSellerPercent. When
        // getHBInfoFromBean returns null, both fields are set to null.
        val huaBeiInfoBean = PayComponentUtils.getHBInfoFromBean(request.channelData.fqInfos)
        aggregateData.fqNum = huaBeiInfoBean?.fqNum
        aggregateData.fqSellerPercent = huaBeiInfoBean?.fqSellerPercent
        aggregateData.marketId = request.marketingActivityId
        aggregateData.marketingType = request.marketingType
        aggregateData.promoType = request.promoType

        aggregateData.adCode =
            if (request.adCode.isNullOrBlank()) PayConfigHolder.config?.appInfoProvider?.appSecret
                ?: "" else request.adCode
        aggregateData.cityCode =
            if (request.cityCode.isNullOrBlank()) PayConfigHolder.config?.appInfoProvider?.appId
                ?: "" else request.cityCode
        aggregateData.creditModel = request.creditModel
        aggregateData.businessType = request.businessType
        // This uses the same actionOrigin tag that PayTypeListBuilder.buildPayTypeListRequest
        // sends for the standard cashier.
        aggregateData.actionOrigin = "StandardCashier"
        aggregateData.extension = request.paramsExt
        aggregateData.alipayOperationInfo = request.alipayOperationInfo
        aggregateData.preConsultId = request.preConsultId

        aggregateData.composeInfo = request.composeInfo
        aggregateData.channelComposeInfo = request.channelComposeInfo
        aggregateData.channelOperationInfoExt = request.channelOperationInfoExt

        val processor = AgentPayProcessor(context)
        processor.aggregateData = aggregateData
        processor.payType = request.channelData
        // Success, and failure with errorCode and resultInfo, are forwarded to the caller's
        // lambdas unchanged.
        processor.payCallback = object : PayCallback {
            override fun onSuccess() {
                onSuccess.invoke()
            }

            override fun onFail(errorCode: Int, resultInfo: String?) {
                onFailed.invoke(errorCode, resultInfo)
            }
        }
        // ComponentData from onLoadArear goes to onConfirmPaySuccess, a path separate from
        // onSuccess and onFailed.
        processor.loadListener = object : PayLoadListener {
            override fun onLoadArear(data: ComponentData) {
                onConfirmPaySuccess.invoke(data)
            }
        }
        // pay() is called last so that the data, pay type and both listeners are in place before
        // the processor starts.
        processor.pay()
    }
}
