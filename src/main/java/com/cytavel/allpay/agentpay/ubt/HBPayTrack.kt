/*
 * Reports pay-and-sign analytics: an exposure event when payment parameters are triggered, and a
 * result event once the outcome is known. Both methods first map the aggregate's channel code to a
 * signChannel label through getTrackSignChannel. They send nothing for channels outside that
 * mapping. Both use the same voucher lookup, which prefers the first order's guid and falls back
 * to its orderId. ResultTrackBean carries the outcome into payAndSignResult, where a null
 * errorCode means success.
 */
package com.cytavel.allpay.agentpay.ubt

import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.paycomponent.model.entity.AggregateData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.UbtPointEvent

internal object HBPayTrack {
    /**
     * The caller fills this before calling payAndSignResult; there, a null errorCode counts as
     * success.
     */
    class ResultTrackBean {
        var errorCode       //返回码
                : Int? = null
        var errorMsg      //返回错误信息
                : String? = null
        var queryDuration     //轮询时长
                : Float? = null
        var queryTimes      //轮询次数
                : Int? = null
    }

    /**
     * These are status values for the isSuccess field; payAndSignResult sends CANCEL (3) for a
     * user cancellation.
     */
    private const val SUCCESS = 1

    private const val FAILED = 0

    private const val TIMEOUT = 2

    private const val CANCEL = 3

    //转化签约支付的code为埋点内容
    private fun getTrackSignChannel(channelCode: String?): String? {
        // Returns the label sent as signChannel. DY_SIGN_MIX reports its own channel code. Any
        // other code, including null, gives null, and callers then skip tracking.
        return when (channelCode) {
            PayTypeEnum.ALI_NO_PWD_PAY.channelCode -> "alipay" //支付宝

            PayTypeEnum.WX_PAY_AND_SIGN.channelCode -> "wechatTrust" //微信支付并签约

            PayTypeEnum.DY_SIGN_IN_PAY.channelCode -> "douyinTrust" //抖音代扣

            PayTypeEnum.DY_SIGN_MIX.channelCode -> PayTypeEnum.DY_SIGN_MIX.channelCode //抖音签约混合

            PayTypeEnum.DY_PAY_AND_SIGN.channelCode -> "douyin" //抖音支付并签约

            else -> null
        }
    }

    //支付并签约的埋点
    /**
     * 支付参数触发
     */
    @JvmStatic
    fun payAndSignCall(aggregateData: AggregateData) {
        val signChannel = getTrackSignChannel(aggregateData.channel)
        // A null or empty label means no exposure event is sent.
        if (signChannel.isNullOrEmpty()) return
        val event = UbtPointEvent("triggerExpose_payAndSign", "platform")
        event.putBusinessInfo("businessType", aggregateData.businessType)
        event.putBusinessInfo("actionOrigin", aggregateData.actionOrigin)
        event.putBusinessInfo("signChannel", signChannel)
        aggregateData.ordersData?.let {
            if (it.isNotEmpty()) {
                // The voucher number falls back from guid to orderId; if both are null or empty,
                // the field is omitted.
                var orderVoucherNo = it[0].guid
                if (orderVoucherNo.isNullOrEmpty()) {
                    orderVoucherNo = it[0].orderId
                }
                if (!orderVoucherNo.isNullOrEmpty()) {
                    event.putBusinessInfo("order_voucher_no", orderVoucherNo)
                }
            }
        }
        HiUbtManager.getInstance().trackEvent(event)
    }

    /**
     * 支付结果上传
     */
    @JvmStatic
    fun payAndSignResult(
        aggregateData: AggregateData,
        resultTrackBean: ResultTrackBean
    ) {
        val signChannel = getTrackSignChannel(aggregateData.channel)
        if (signChannel.isNullOrEmpty()) return
        val event = UbtPointEvent("openResult_payAndSign", "platform")
        event.putBusinessInfo("businessType", aggregateData.businessType)
        event.putBusinessInfo("actionOrigin", aggregateData.actionOrigin)
        event.putBusinessInfo("signChannel", signChannel)
        aggregateData.ordersData?.let {
            if (it.isNotEmpty()) {
                var orderVoucherNo = it[0].guid
                if (orderVoucherNo.isNullOrEmpty()) {
                    orderVoucherNo = it[0].orderId
                }
                if (!orderVoucherNo.isNullOrEmpty()) {
                    event.putBusinessInfo("order_voucher_no", orderVoucherNo)
                }
            }
        }
        val errorCode = resultTrackBean.errorCode
        // Trace: a null errorCode gives 1; a code equal to USER_CANCEL's gives 3; any other code
        // gives 0.
        event.putBusinessInfo(
            "isSuccess",
            if (errorCode == PayErrorTypes.USER_CANCEL.errorCode) CANCEL else if (errorCode == null) 1 else 0
        )
        // openStatus only separates error from no error, so a user cancel sends isSuccess 3 but
        // openStatus 0.
        event.putBusinessInfo("openStatus", if (resultTrackBean.errorCode != null) 0 else 1)
        // failMsg is added whenever a message exists, whatever the errorCode is.
        resultTrackBean.errorMsg?.let {
            event.putBusinessInfo("failMsg", it)
        }
        HiUbtManager.getInstance().trackEvent(event)
    }
}
