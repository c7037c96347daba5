/*
 * Builds payment analytics events and hands each one to HiUbtManager. There is one function per
 * scenario: a generic function call from a tech stack, an opening-entry exposure or click, an
 * opening result, and a payment-result polling query. Each call creates a fresh event, adds its
 * business fields and tracks it, so calls share no state and need no order. Optional fields are
 * left out when they are null or empty. trackPayFunc and trackOpenResult catch and print an
 * Exception; the other two let exceptions reach the caller.
 */
package com.cytavel.allpay.base.ubt

import android.text.TextUtils
import com.cytavel.allpay.base.ext.putNonEmptyInfo
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.utils.JsonUtils2
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.UbtPointEvent
import kotlin.jvm.JvmStatic

/**
 * 收银台公共埋点类
 *
 * 所有上报key值都统一定义到这里
 */
internal object PayBaseUbt {

    /**
     * 技术栈公共埋点和函数
     * @param techStack 技术栈
     * @param businessType 业务类型
     * @param businessScene 业务场景
     * @param funcName 函数名字
     * @param extra 函数入参
     */
    @JvmStatic
    fun trackPayFunc(
        techStack: String,
        businessType: String?,
        businessScene: String?,
        funcName: String,
        extra: Map<String, Any?>?
    ) {
        // An Exception while building or tracking the event is printed and not rethrown, so a
        // reporting failure does not interrupt the payment flow that called this.
        try {
            val ubtPointEvent =
                UbtPointEvent("triggerExpose_hybirdPayFunc", "platform")
            ubtPointEvent.putBusinessInfo("techStack", techStack)
            // TextUtils.isEmpty treats null and "" alike, so a missing type leaves the key out
            // instead of sending an empty value.
            if (!TextUtils.isEmpty(businessType)) {
                ubtPointEvent.putBusinessInfo("businessType", businessType)
            }
            if (!TextUtils.isEmpty(businessScene)) {
                // The scene is reported under the key business_operate_code, not under its
                // parameter name.
                ubtPointEvent.putBusinessInfo("business_operate_code", businessScene)
            }
            ubtPointEvent.putBusinessInfo("funcName", funcName)
            // Only a null map is skipped; an empty map is still passed to JsonUtils2.toJson and
            // sent.
            extra?.let {
                ubtPointEvent.putBusinessInfo(
                    "extra",
                    JsonUtils2.toJson(extra)
                )
            }
            HiUbtManager.getInstance().trackEvent(ubtPointEvent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * 开通入口曝光或者点击
     * @param expose 是否曝光，否则为点击
     * @param pageId 埋点中的pageId
     * @param guideText 介绍文案
     * @param index 渠道序号
     * @param businessType 业务Type
     */
    fun trackOpenExposeOrClick(
        expose: Boolean,
        pageId: String,
        guideText: String?,
        index: Int?,
        businessType: String?,
        orderGuid: String?,
        payTypeData: PayTypeData?
    ) {
        // The expose flag chooses the event type. True builds an ExposeEvent that passes
        // platform_YuefuOpen twice plus a trailing 1. False builds a ClickButtonEvent with the
        // same category, pageId and id.
        val baseUbtEvent: BaseUbtEvent = if (expose) {
            ExposeEvent(
                "platform",
                pageId,
                "platform_YuefuOpen",
                "platform_YuefuOpen",
                1
            )
        } else {
            ClickButtonEvent(
                "platform",
                pageId,
                "platform_YuefuOpen"
            )
        }
        // Unlike the other optional fields, guideText is always sent, and becomes "" when it is
        // null.
        baseUbtEvent.putBusinessInfo("yuefuOpenText", guideText ?: "")
        // Only null leaves channelOrder out; index 0 is sent as "0".
        if (index != null) {
            baseUbtEvent.putBusinessInfo("channelOrder", index.toString())
        }
        if (!orderGuid.isNullOrEmpty()) {
            baseUbtEvent.putBusinessInfo("order_voucher_no", orderGuid)
        }
        if (!TextUtils.isEmpty(businessType)) {
            baseUbtEvent.putBusinessInfo("businessType", businessType)
        }
        // When payTypeData is null, the safe call yields null and that null is still handed to
        // putNonEmptyInfo.
        baseUbtEvent.putNonEmptyInfo("pay_scheme_id", payTypeData?.payProjectGuid)
        HiUbtManager.getInstance().trackEvent(baseUbtEvent)
    }

    /**
     * 开通结果的埋点
     * @param actionOrigin action来源
     * @param businessType 业务Type
     * @param openStatus 开通状态
     */
    fun trackOpenResult(
        actionOrigin: String,
        businessType: String?,
        openStatus: Boolean,
        orderGuid: String?,
        payTypeData: PayTypeData?
    ) {
        try {
            val ubtPointEvent =
                UbtPointEvent("openResult_Yuefu", "platform")
            if (!orderGuid.isNullOrEmpty()) {
                ubtPointEvent.putBusinessInfo("order_voucher_no", orderGuid)
            }
            if (!TextUtils.isEmpty(businessType)) {
                ubtPointEvent.putBusinessInfo("businessType", businessType)
            }
            // The status is sent as 1 or 0, not as a Boolean.
            ubtPointEvent.putBusinessInfo("openStatus", if (openStatus) 1 else 0)
            ubtPointEvent.putBusinessInfo("actionOrigin", actionOrigin)
            ubtPointEvent.putNonEmptyInfo("pay_scheme_id", payTypeData?.payProjectGuid)
            HiUbtManager.getInstance().trackEvent(ubtPointEvent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * 轮询结果查询接口
     * @param action 动作
     * @param channelCode 支付渠道
     * @param composeChannelCode 组合支付补差支付渠道
     * @param requestCount 轮询次数
     * @param callResult 查询结果
     * @param requestTime 请求时间
     */
    fun trackResultInquireTime(
        action: String,
        channelCode: String,
        composeChannelCode: String?,
        requestCount: Int,
        callResult: String,
        requestTime: String
    ) {
        // Unlike trackPayFunc and trackOpenResult, this is not wrapped in try/catch, so an
        // exception while building or tracking reaches the caller.
        val event =
            UbtPointEvent("PaymentResultinquire", "platform")
        event.putBusinessInfo("callduration", requestTime)
        event.putBusinessInfo("callresult", callResult)
        // The polling count goes in as an Int, while the duration is sent as the given string
        // unchanged.
        event.putBusinessInfo("Pollingtimes", requestCount)
        event.putBusinessInfo("channel_code", channelCode)
        event.putBusinessInfo("action", action)
        // 支付结果查询接口耗时统计，添加组合支付参数，描述当前补差渠道
        if (!composeChannelCode.isNullOrEmpty())
        {
            // isComposePay is added only together with the balance channel; for a single-channel
            // payment neither key is present.
            event.putBusinessInfo("composeBalanceChannel", composeChannelCode)
            event.putBusinessInfo("isComposePay", 1)
        }

        HiUbtManager.getInstance().trackEvent(event)
    }
}
