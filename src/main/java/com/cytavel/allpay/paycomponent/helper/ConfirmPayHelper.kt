/*
 * Prepares and launches a payment for the standard cashier. buildConfirmPayRequest copies the
 * cashier request, the chosen channel and optional marketing and combined-payment details into a
 * StartConfirmPayRequest. confirmPay then maps that request onto AggregateData, filling gaps from
 * InitDataHolder's location config, and hands it with the channel data to a new HBAllPayManagerKt
 * whose callbacks are routed to the caller's lambdas. getPayChannelCode works on its own: from the
 * channel's agreement support, the sign state and the unit and personal flags, it decides whether
 * to pay and sign together and which channel code to use.
 */
package com.cytavel.allpay.paycomponent.helper

import android.app.Activity

import com.cytavel.allpay.agentpay.HBAllPayManagerKt
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.paycomponent.PayChannelDataTransfer
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.model.api.StartConfirmPayRequest
import com.cytavel.allpay.paycomponent.model.entity.AggregateData
import com.cytavel.allpay.paycomponent.model.entity.ComponentData
import com.cytavel.allpay.paycomponent.model.entity.ComposeInfo
import com.cytavel.allpay.paycomponent.model.entity.HuaBeiInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData

import kotlin.jvm.JvmStatic

object ConfirmPayHelper {
    @JvmStatic
    fun buildConfirmPayRequest(
        channelCode: String,
        payAndGranted: Boolean,
        marketingActivityId: String?,
        marketingType: String?,
        channelData: PayTypeBean,
        composePayBean: PayTypeBean?,
        payProjectGuid: String? = null,
        request: StandardCashierRequest
    ): StartConfirmPayRequest {
        // The selected channel goes to the constructor; every later field comes from the
        // parameters or is copied from the cashier request.
        val confirmPayRequest =
            StartConfirmPayRequest(channelData)
        confirmPayRequest.setChannelCode(channelCode)
        confirmPayRequest.setPayAndGranted(payAndGranted)
        confirmPayRequest.setBusinessType(request.getBusinessType());
        confirmPayRequest.setBusinessScene(request.getBusinessScene());
        confirmPayRequest.setPayMoney(request.getPayMoney());
        confirmPayRequest.setPayList(request.getPayList());
        confirmPayRequest.setAdCode(request.getAdCode())
        confirmPayRequest.setCityCode(request.getCityCode())
        confirmPayRequest.setCreditModel(request.getCreditModel())
        confirmPayRequest.setSignChannel(request.getSignChannel())
        confirmPayRequest.setParamsExt(request.getParamsExt())
        //选择alipay协议信息传入
        if (!channelData.getAlipayOperationInfo().isNullOrBlank()) {
            confirmPayRequest.setAlipayOperationInfo(channelData.getAlipayOperationInfo())
        }
        confirmPayRequest.setMarketingActivityId(marketingActivityId)
        confirmPayRequest.setMarketingType(marketingType)
        confirmPayRequest.setPayProjectGuid(payProjectGuid)
        confirmPayRequest.setFrontPageId(request.getFrontPageId())

        //组合支付参数
        if (composePayBean != null && composePayBean.getComposePaySwitch() == true) {
            // 传入用户选择的组合支付渠道信息
            val channelCompose = ComposeInfo()
            channelCompose.setChannelCode(channelCode);
            channelCompose.setAmount(channelData.getComposePayAmount());
            confirmPayRequest.setChannelComposeInfo(channelCompose);

            // 传入与之组合的活动支付信息
            val compose = ComposeInfo()
            compose.setChannelCode(composePayBean.getChannelCode());
            compose.setAmount(composePayBean.getComposeRealAmount());
            confirmPayRequest.setComposeInfo(compose);
        }
        return confirmPayRequest;
    }

    /**
     * 发起支付
     */
    @JvmStatic
    fun confirmPay(
        context: Activity,
        request: StartConfirmPayRequest,
        onSuccess: () -> Unit,
        onFailed: (resultCode: Int, resultMsg: String?) -> Unit,
        onConfirmPaySuccess: (data: ComponentData) -> Unit
    ) {
        val mAggregateData = AggregateData()
        // An unparsable pay money string throws and is ignored, so this method leaves the amount
        // unset; "12.50" becomes 12.5.
        try {
            mAggregateData.setAmount(java.lang.Double.parseDouble(request.getPayMoney()))
        } catch (e: Exception) {
        }
        mAggregateData.setPayProjectGuid(request.getPayProjectGuid() ?: "")
        mAggregateData.setFrontPageId(request.getFrontPageId())
        mAggregateData.setChannel(request.getChannelCode())
        mAggregateData.setOrdersData(request.getPayList())
        mAggregateData.setPayAndGranted(request.isPayAndGranted())

        // When no installment info is built, both installment fields below are set to null.
        val fqDataBean: HuaBeiInfoBean? = PayChannelDataTransfer.buildFqInfo(request.getChannelData().getFqInfos())

        mAggregateData.setFqNum(fqDataBean?.fqNum)
        mAggregateData.setFqSellerPercent(fqDataBean?.fqSellerPercent)
        mAggregateData.setMarketId(request.getMarketingActivityId())
        mAggregateData.setMarketingType(request.getMarketingType())
        // A blank or null request code falls back to the configured location, then to an empty
        // string: an adCode of " " with no config loaded ends as "".
        mAggregateData.setAdCode(
            if (request.getAdCode()
                    .isNullOrBlank()
            ) InitDataHolder.getAllPayConfig()?.getLocationInfo()?.getAdCode() ?: "" else request.getAdCode()
        )
        mAggregateData.setCityCode(
            if (request.getCityCode()
                    .isNullOrBlank()
            ) InitDataHolder.getAllPayConfig()?.getLocationInfo()?.getCityCode() ?: "" else request.getCityCode()
        )
        mAggregateData.setSignChannel(request.getSignChannel())
        mAggregateData.setCreditModel(request.getCreditModel())
        mAggregateData.setBusinessType(request.getBusinessType())
        // The action origin is fixed here rather than taken from the request.
        mAggregateData.setActionOrigin("StandardCashier")
        mAggregateData.setExtension(request.getParamsExt())
        mAggregateData.setAlipayOperationInfo(request.getAlipayOperationInfo())
        mAggregateData.setComposeInfo(request.getComposeInfo())
        mAggregateData.setChannelComposeInfo(request.getChannelComposeInfo())

        // A new manager is created for each call and given its data before listeners are attached;
        // startPay runs last, so both listeners are in place when it starts.
        val instance = HBAllPayManagerKt(context).apply {
            this.setAggregateData(mAggregateData)
            this.setChannelData(request.getChannelData())
        }

        instance.setResultListener(object : AggregateResultListener{
            override fun onFail(resultCode: Int, resultMsg: String?) {
                onFailed.invoke(resultCode,resultMsg)
            }

            override fun onSuccess() {
                onSuccess.invoke()
            }

        })

        // This is separate from onSuccess above: this callback receives the ComponentData from the
        // manager.
        instance.setConfirmPaySuccessListener { componentData ->
            onConfirmPaySuccess(componentData)
        }

        instance.startPay()
    }

    /**
     * 支付渠道选择
     * @param channel 列表中选中的数据
     * @param thawingType 解约类型1=解约流程中触发的选择支付方式； 2=用户手动触发的选择支付方式
     * @param agreementUnitFlag 单位的解约标示，NEW=新流程；OLD=旧流程
     * @param agreementFlag 个人的解约标示，ON=解约开 ；OFF=解约关
     */
    fun getPayChannelCode(
        bean: PayTypeData?,
        channel: PayTypeBean,
        thawingType: Int,
        agreementUnitFlag: String?,
        agreementFlag: String?
    ): Pair<Boolean, String> {
        val channelCode = channel.getChannelCode() ?: ""
        val agreementChannelCode = channel.getAgreementChannelCode() ?: ""
        // Agreement logic runs only when the channel supports agreements and the sign state is not
        // true; a null bean or a null state counts as unsigned. Otherwise the plain channel code
        // is returned with no signing.
        channel.getSupportAgreement().takeIf { it && true.equals(bean?.getSignState()).not() } ?.let {
            var realChannelCode = ""
            var isPayAndSign = false

            val normalPayBlock: () -> Unit = {
                realChannelCode = channelCode
                isPayAndSign = false
            }

            // Falls back to plain payment when the channel has no agreement code, so isPayAndSign
            // is true only with a non-empty code.
            val maybePayAndSignBlock: () -> Unit = {
                if (agreementChannelCode.isEmpty()){
                    realChannelCode = channelCode
                    isPayAndSign = false
                } else {
                    realChannelCode = agreementChannelCode
                    isPayAndSign = true
                }
            }

            // Only thawingType 1 sets this; 2 and any other value leave it false.
            val needPeerTrip = 1 == thawingType
            val isDefaultOpenAgreement = (bean?.getDefaultOpenAgreement()) ?: false
            // OLD depends only on the personal flag being exactly "ON". NEW keeps non-Alipay
            // channels on plain payment and lets Alipay try pay-and-sign when thawingType is 1 or
            // the default-open flag is set. Any other unit flag, null included, acts like NEW,
            // except that thawingType 2 always forces plain payment. Example: Alipay, default
            // open, agreement code "A" and thawingType 2 give (true, "A") under NEW but (false,
            // channelCode) under a null flag.
            when (agreementUnitFlag) {
                "OLD" -> {
                    if ("ON" == agreementFlag) {
                        maybePayAndSignBlock.invoke()
                    } else {
                        normalPayBlock.invoke()
                    }
                }

                "NEW" -> {
                    if (channel.isAliPayChannel().not() || (needPeerTrip.not() && isDefaultOpenAgreement.not())) {
                        normalPayBlock.invoke()
                    } else {
                        maybePayAndSignBlock.invoke()
                    }
                }

                else -> {
                    if (2 == thawingType || channel.isAliPayChannel().not() || (isDefaultOpenAgreement.not() && needPeerTrip.not())) {
                        normalPayBlock.invoke()
                    } else {
                        maybePayAndSignBlock.invoke()
                    }
                }
            }

            // Returns from getPayChannelCode itself, so the fallback below is reached only when
            // the takeIf condition fails.
            return Pair(isPayAndSign,realChannelCode)
        }
        return Pair(false,channelCode)
    }
}
