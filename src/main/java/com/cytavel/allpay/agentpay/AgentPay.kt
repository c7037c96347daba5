/*
 * Starts a payment with no cashier screen by copying a request model into a fresh AggregateData,
 * handing it to a new AgentPayProcessor and calling pay(). payWithSign first settles a channel
 * code and reports a parameter error to the listener if none can be found. It wraps the listener
 * so each result is passed on first and then tracked through HBPayTrack. payWithoutUi copies more
 * fields, also gives the processor a PayTypeBean, and passes results straight through. Both set
 * the processor fields inside apply before pay(), so the data is in place when payment begins.
 */
package com.cytavel.allpay.agentpay

import android.app.Activity
import com.cytavel.allpay.agentpay.channel.PayChannelMapper
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.agentpay.ubt.HBPayTrack
import com.cytavel.allpay.init.PayConfigHolder
import com.cytavel.allpay.paycomponent.callback.PayCallback
import com.cytavel.allpay.paycomponent.model.entity.AggregateData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayWithSignModelV2
import com.cytavel.allpay.paycomponent.model.entity.PayWithoutUIModel

object AgentPay {

    @JvmStatic
    fun payWithSign(context: Activity, payWithSignModel: PayWithSignModelV2, listener: PayCallback) {
        val signChannel = payWithSignModel.signChannel
        var channel = payWithSignModel.channel
        // Fails early when the request carries neither code, so nothing is tracked or started.
        if (signChannel.isNullOrEmpty() && channel.isNullOrEmpty()) {
            listener.onFail(
                PayErrorTypes.PARAMS_ERROR.errorCode,
                "暂不支持该签约渠道"
            )
            return
        }
        // A sign channel takes priority: when present, its mapped code replaces any channel the
        // model supplied.
        if (!signChannel.isNullOrEmpty()) {
            channel = PayChannelMapper.toPayChannelCode(signChannel)
        }
        // The mapper can return null or empty for an unknown sign channel, so the code is checked
        // again. For example, with a sign channel the mapper does not know and channel "X",
        // channel becomes null and the call fails even though "X" was given.
        if (channel.isNullOrEmpty()) {
            listener.onFail(
                PayErrorTypes.PARAMS_ERROR.errorCode,
                "暂不支持该签约渠道"
            )
            return
        }
        val aggregateData = AggregateData()
        aggregateData.businessType = payWithSignModel.businessType
        aggregateData.creditModel = payWithSignModel.creditModel
        // A missing amount is sent as 0.0.
        aggregateData.amount = payWithSignModel.amount?.toDouble() ?: 0.0
        aggregateData.channel = channel
        aggregateData.ordersData = payWithSignModel.orders
        // This path always marks the payment as paid-and-granted, whatever the model holds.
        aggregateData.payAndGranted = true
        aggregateData.actionOrigin = payWithSignModel.actionOrigin
        aggregateData.adCode = PayConfigHolder.config?.appInfoProvider?.appSecret
        aggregateData.cityCode = PayConfigHolder.config?.appInfoProvider?.appId
        aggregateData.periodRuleParams = payWithSignModel.periodRuleParams
        aggregateData.channelOperationInfoExt = payWithSignModel.channelOperationInfoExt
        // The extension is copied into a new HashMap, so later changes to the model's map do not
        // reach the aggregate data.
        aggregateData.extension = payWithSignModel.extension?.let { HashMap(it) }
        // The call is tracked before the processor is built, so every attempt that passed
        // validation is recorded.
        HBPayTrack.payAndSignCall(aggregateData)
        val processor = AgentPayProcessor(context)
        processor.apply {
            this.aggregateData = aggregateData
            payCallback = object : PayCallback {
                // The caller is told first, then the result is tracked with its code and message.
                // Success is tracked with an empty ResultTrackBean.
                override fun onFail(code: Int, result: String) {
                    listener.onFail(code, result)
                    HBPayTrack.payAndSignResult(aggregateData, HBPayTrack.ResultTrackBean().apply {
                        errorCode = code
                        errorMsg = result
                    })
                }

                override fun onSuccess() {
                    listener.onSuccess()
                    HBPayTrack.payAndSignResult(aggregateData, HBPayTrack.ResultTrackBean())
                }
            }
        }.pay()
    }

    @JvmStatic
    fun payWithoutUi(
        context: Activity,
        payWithoutUIModel: PayWithoutUIModel,
        listener: PayCallback
    ) {
        val data = AggregateData()
        data.businessType = payWithoutUIModel.businessType
        data.businessLineCode = payWithoutUIModel.businessLineCode
        // A parse failure is ignored, and amount keeps whatever AggregateData() set.
        try {
            data.amount = payWithoutUIModel.amount.toDouble()
        } catch (e: Exception) {
        }
        data.ordersData = payWithoutUIModel.orders
        data.channel = payWithoutUIModel.channel
        // A fixed origin tags every request coming from this path.
        data.actionOrigin = "WithoutUICashier"
        data.payAndGranted = payWithoutUIModel.payAndGranted
        data.fqNum = payWithoutUIModel.fqNum
        data.fqSellerPercent = payWithoutUIModel.fqSellerPercent
        data.payProjectGuid = payWithoutUIModel.payProjectGuid
        data.frontPageId = payWithoutUIModel.frontPageId
        data.creditModel = payWithoutUIModel.creditModel ?: "normal"
        data.marketId = payWithoutUIModel.marketingActivityId
        data.hasBundleSaleInfo = "N"
        data.extension = payWithoutUIModel.extension
        data.channelOperationInfoExt = payWithoutUIModel.channelOperationInfoExt

        val bean = PayTypeBean().apply {
            path = payWithoutUIModel.path
            userName = payWithoutUIModel.userName
            channelCode = payWithoutUIModel.channel
            indirectAppId = payWithoutUIModel.indirectAppId
        }
        // With no config these become empty strings, whereas payWithSign can leave them null.
        data.adCode = PayConfigHolder.config?.appInfoProvider?.appSecret ?: ""
        data.cityCode = PayConfigHolder.config?.appInfoProvider?.appId ?: ""
        val processor = AgentPayProcessor(context)
        processor.apply {
            payType = bean
            aggregateData = data
            payCallback = object : PayCallback {
                override fun onFail(code: Int, result: String) = listener.onFail(code, result)
                override fun onSuccess() {
                    listener.onSuccess()
                }
            }
        }.pay()
    }
}
