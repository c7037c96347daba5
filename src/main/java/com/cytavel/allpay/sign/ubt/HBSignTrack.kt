/*
 * Builds UBT analytics events for signing flows: freeze authorization, Zhima pay-after-use, Alipay
 * PFP contract signing and WeChat pay-score, plus one event for payment-result polling. Each
 * method fills a UbtPointEvent in the platform category and sends it through HiUbtManager. The
 * call methods send only order identifiers when a flow is launched. The result methods add a
 * numeric result code from SignResultTrackBean, a 1/0 openStatus that is 1 only for SUCCESS, and
 * optional fields only when they are non-null. PFP and WeChat results first pass through
 * transformerToTrackBean, which maps error codes to result codes and converts the polling duration
 * to seconds.
 */
package com.cytavel.allpay.sign.ubt

import com.cytavel.allpay.freeze.FreezeModel
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.allpay.sign.model.entity.CreateOrderOfZhiMaPayAfterUseBean
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.sign.model.entity.SignResultCommonBean
import com.cytavel.allpay.sign.model.entity.WxPayScoreConfirmJLModel
import com.cytavel.allpay.sign.ubt.HBSignTrack.SignResultTrackBean.ResultCode.CANCEL
import com.cytavel.allpay.sign.ubt.HBSignTrack.SignResultTrackBean.ResultCode.FAILED
import com.cytavel.allpay.sign.ubt.HBSignTrack.SignResultTrackBean.ResultCode.NOT_INSTALL
import com.cytavel.allpay.sign.ubt.HBSignTrack.SignResultTrackBean.ResultCode.SUCCESS
import com.cytavel.allpay.sign.ubt.HBSignTrack.SignResultTrackBean.ResultCode.TIMEOUT
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.UbtPointEvent

/**
 * 免密签约ubt
 */
object HBSignTrack {

    /**
     * Holds the result data for result events. resultCode defaults to FAILED, so a bean whose code
     * is never set reports as a failure. The nullable fields are added to an event only when they
     * are set.
     */
    class SignResultTrackBean {
        var resultCode: Int = FAILED
        var failMsg: String? = null
        var queryTimes: Int? = null
        var queryDuration: Float? = null

        /**
         * Because this companion is named, its constants can be read as
         * SignResultTrackBean.CANCEL, as ZhimaPayAfterUseSignModule does, and also through the
         * imports at the top of this file.
         */
        companion object ResultCode {
            const val FAILED = 0
            const val SUCCESS = 1
            const val TIMEOUT = 2
            const val CANCEL = 3
            const val NOT_INSTALL = 4
        }
    }

    /**
     * 冻结授权调用
     */
    @JvmStatic
    fun authFreezeCall(freezeModel: FreezeModel) {
        // The freeze voucher number and amount are the only business fields in this trigger event.
        val ubt = UbtPointEvent("triggerExpose_zhima_audit", "platform")
        ubt.putBusinessInfo("order_voucher_no", freezeModel.freezeOrderVoucherNo)
        ubt.putBusinessInfo("freezeAmount", freezeModel.freezeAmount)
        HiUbtManager.getInstance().trackEvent(ubt)
    }

    /**
     * 冻结授权结果
     */
    @JvmStatic
    fun authFreezeResult(freezeModel: FreezeModel, resultTrackBean: SignResultTrackBean) {
        val ubt = UbtPointEvent("platform_zhima_audit", "platform")
        ubt.putBusinessInfo("order_voucher_no", freezeModel.freezeOrderVoucherNo)
        ubt.putBusinessInfo("freezeAmount", freezeModel.freezeAmount)
        // isSignSuccess carries the raw result code (0 to 4), not a boolean, while openStatus
        // collapses it. For example, CANCEL gives isSignSuccess 3 and openStatus 0.
        ubt.putBusinessInfo("isSignSuccess", resultTrackBean.resultCode)
        ubt.putBusinessInfo("openStatus", if (resultTrackBean.resultCode == SUCCESS) 1 else 0)
        resultTrackBean.failMsg?.let {
            ubt.putBusinessInfo("failMsg", it)
        }
        HiUbtManager.getInstance().trackEvent(ubt)
    }

    /**
     * 后付费调用
     */
    @JvmStatic
    fun payAfterUseCall(model: CreateOrderOfZhiMaPayAfterUseBean) {
        val ubt = UbtPointEvent("triggerExpose_zhima_payafteruse", "platform")
        ubt.putBusinessInfo("order_voucher_no", model.orderVoucherNo)
        // The order amount is sent under the freezeAmount key, the same key the freeze events use.
        ubt.putBusinessInfo("freezeAmount", model.orderAmount)
        HiUbtManager.getInstance().trackEvent(ubt)
    }

    /**
     * 后付费结果
     */
    @JvmStatic
    fun payAfterUseResult(model: CreateOrderOfZhiMaPayAfterUseBean, resultTrackBean: SignResultTrackBean) {
        val ubt = UbtPointEvent("openResult_zhima_payafteruse", "platform")
        ubt.putBusinessInfo("order_voucher_no", model.orderVoucherNo)
        ubt.putBusinessInfo("freezeAmount", model.orderAmount)
        ubt.putBusinessInfo("isSignSuccess", resultTrackBean.resultCode)
        ubt.putBusinessInfo("openStatus", if (resultTrackBean.resultCode == SUCCESS) 1 else 0)
        resultTrackBean.failMsg?.let {
            ubt.putBusinessInfo("failMsg", it)
        }
        resultTrackBean.queryDuration?.let { // 轮询时长（单位秒）
            ubt.putBusinessInfo("queryDuration", it)
        }
        resultTrackBean.queryTimes?.let { // 轮询次数
            ubt.putBusinessInfo("queryTimes", it)
        }
        HiUbtManager.getInstance().trackEvent(ubt)
    }

    /**
     * PFP代扣调起支付宝
     */
    @JvmStatic
    fun pfpCall(signContractBean: SignContractBean) {
        val ubt = UbtPointEvent("triggerExpose_agreementSign", "platform")
        ubt.putBusinessInfo("businessType", signContractBean.businessType)
        ubt.putBusinessInfo("sceneType", signContractBean.sceneType)
        ubt.putBusinessInfo("actionOrigin", signContractBean.actionOrigin)
        ubt.putBusinessInfo("signChannel", signContractBean.signChannel)
        ubt.putBusinessInfo("order_voucher_no", signContractBean.paySignOrderNo)
        // periodRuleParams is sent only when it is non-null and non-empty.
        signContractBean.periodRuleParams?.takeIf {
            it.isNotEmpty()
        }?.let {
            ubt.putBusinessInfo("periodRuleParams", it)
        }

        HiUbtManager.getInstance().trackEvent(ubt)
    }

    /**
     * PFP代扣支付宝结果回调
     */
    @JvmStatic
    fun pfpResult(
        signContractBean: SignContractBean,
        result: SignResultCommonBean
    ) {
        val ubt = UbtPointEvent("openResult_agreementSign", "platform")
        ubt.putBusinessInfo("businessType", signContractBean.businessType)
        ubt.putBusinessInfo("sceneType", signContractBean.sceneType)
        ubt.putBusinessInfo("actionOrigin", signContractBean.actionOrigin)
        ubt.putBusinessInfo("signChannel", signContractBean.signChannel)
        ubt.putBusinessInfo("order_voucher_no", signContractBean.paySignOrderNo)
        // The result is converted once; the result fields and the error-source branch below both
        // read it.
        val resultTrackBean = result.transformerToTrackBean()
        ubt.putBusinessInfo("isSignSuccess", resultTrackBean.resultCode)
        ubt.putBusinessInfo("openStatus",if(resultTrackBean.resultCode == SUCCESS)1 else  0)
        resultTrackBean.failMsg?.let {
            ubt.putBusinessInfo("failMsg", it)
        }
        resultTrackBean.queryDuration?.let { // 轮询时长（单位秒）
            ubt.putBusinessInfo("queryDuration", it)
        }
        resultTrackBean.queryTimes?.let { // 轮询次数
            ubt.putBusinessInfo("queryTimes", it)
        }
        // Error-source details are added only for results that are not SUCCESS, and each detail
        // only when it is non-null. source is sent in its string form.
        if (resultTrackBean.resultCode != SUCCESS) {
            result.sourceInfo?.run {
                source?.let {
                    ubt.putBusinessInfo("errorSource", it.toString())
                }
                errorCode?.let {
                    ubt.putBusinessInfo("errorCode", it)
                }
                errorMsg?.let {
                    ubt.putBusinessInfo("errorMsg", it)
                }
            }
        }
        HiUbtManager.getInstance().trackEvent(ubt)
    }

    /**
     * Success wins over any errorCode. Otherwise USER_CANCEL maps to CANCEL, TIMEOUT_ERROR to
     * TIMEOUT, NOT_INSTALL and UNSUPPORTED_ERROR both to NOT_INSTALL, and every other code,
     * including null, to FAILED.
     */
    private fun SignResultCommonBean.transformerToTrackBean() =
        SignResultTrackBean().apply {
            resultCode = if (isSuccess) SUCCESS
            else {
                when (errorCode) {
                    SignCommonError.USER_CANCEL.code -> CANCEL
                    SignCommonError.TIMEOUT_ERROR.code -> TIMEOUT
                    SignCommonError.NOT_INSTALL.code,
                    SignCommonError.UNSUPPORTED_ERROR.code -> NOT_INSTALL
                    else -> FAILED
                }
            }
            failMsg = errorMsg
            // When queryInfo is null, queryTimes and queryDuration stay null and are left out of
            // the events.
            queryInfo?.let {
                queryTimes = it.queryTimes
                // Divides by 1000 to give the seconds the events report; for example, 2500 becomes
                // 2.5f. The * 1.0f does not change the value.
                queryDuration = it.queryDuration.toFloat() * 1.0f / 1000
            }
        }

    /**
     * 微信代扣签约调起微信
     */
    @JvmStatic
    fun wxPayScoreConfirmJLCall(model: WxPayScoreConfirmJLModel) {
        // Unlike the Alipay events, the channel code is sent as SignPayChannel and the amount as
        // order_amount.
        val ubt = UbtPointEvent("triggerExpose_wechatCore_payafteruse", mTypePlatform)
        ubt.putBusinessInfo("SignPayChannel", model.channelCode)
        ubt.putBusinessInfo("order_voucher_no", model.orderVoucherNo)
        ubt.putBusinessInfo("order_amount", model.orderAmount)

        HiUbtManager.getInstance().trackEvent(ubt)
    }

    /**
     * 微信代扣签约微信结果回调
     */
    @JvmStatic
    fun wxPayScoreConfirmJLResult(
        model: WxPayScoreConfirmJLModel,
        signResultCommonBean: SignResultCommonBean
    ) {
        val resultTrackBean = signResultCommonBean.transformerToTrackBean()

        val ubt = UbtPointEvent("openResult_wechatCore_payafteruse", mTypePlatform)
        ubt.putBusinessInfo("SignPayChannel", model.channelCode)
        // failMsg is always sent for a failed WeChat result, as an empty string if there is none.
        // The other result methods omit it when it is null.
        if(!signResultCommonBean.isSuccess) {
            ubt.putBusinessInfo("failMsg", resultTrackBean.failMsg ?: "")
        }
        ubt.putBusinessInfo("isSignSuccess",resultTrackBean.resultCode)
        ubt.putBusinessInfo("order_amount", model.orderAmount)
        ubt.putBusinessInfo("order_voucher_no", model.orderVoucherNo)
        ubt.putBusinessInfo("openStatus", if (resultTrackBean.resultCode == SUCCESS) 1 else 0)
        resultTrackBean.queryTimes?.let { // 轮询次数
            ubt.putBusinessInfo("queryTimes", it)
        }
        resultTrackBean.queryDuration?.let { // 轮询时长（单位秒）
            ubt.putBusinessInfo("queryDuration", it)
        }

        HiUbtManager.getInstance().trackEvent(ubt)
    }

    /**
     * This category text is shared by the WeChat and polling events; the other methods pass the
     * same text inline.
     */
    private const val mTypePlatform: String = "platform"

    /**
     * 支付结果轮询埋点
     */
    fun trackResultInquireTime(action: String, channelCode: String, requestCount: Int, callResult: String, requestTime: String) {
        // Duration and result arrive as strings and are forwarded unchanged, and requestCount is
        // sent as the polling count.
        val ubt = UbtPointEvent("PaymentResultinquire", mTypePlatform)
        ubt.putBusinessInfo("callduration", requestTime)
        ubt.putBusinessInfo("callresult", callResult)
        ubt.putBusinessInfo("Pollingtimes", requestCount)
        ubt.putBusinessInfo("channel_code", channelCode)
        ubt.putBusinessInfo("action", action)
        HiUbtManager.getInstance().trackEvent(ubt)
    }
}
