/*
 * Builds the pay-config request by copying AggregateData field by field. Amount, area codes,
 * channel, business type and marketing data are always set. orders and combinedWith are serialized
 * to JSON text, and clientIP comes from NetworkUtils2 through the activity. Most optional fields
 * are set only when the source value is non-empty; otherwise the request keeps whatever default
 * CCbPayConfigRequest gives them.
 */
package com.cytavel.allpay.agentpay.request

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.cytavel.allpay.base.cashier.PayUrlUtils
import com.cytavel.allpay.paycomponent.model.api.CCbPayConfigRequest
import com.cytavel.allpay.paycomponent.model.entity.AggregateData
import com.cytavel.allpay.utils.JsonUtils2
import com.cytavel.allpay.utils.NetworkUtils2
import com.cytavel.allpay.utils.PayStringUtils

/**
 * 支付配置请求构建器
 *
 * 职责：
 *   - 从 AggregateData 提取字段，构建 CCbPayConfigRequest 请求对象
 */
object PayConfigRequestBuilder {

    /**
     * 构建支付配置请求对象
     *
     * @param activity 当前 Activity（用于获取 clientIP）
     * @param aggregateData 聚合支付数据
     * @return 构建好的请求对象
     */
    @JvmStatic
    fun buildConfigRequest(activity: Activity, aggregateData: AggregateData): CCbPayConfigRequest {
        val request = CCbPayConfigRequest()
        request.amount = aggregateData.amount
        request.adCode = aggregateData.adCode
        request.cityCode = aggregateData.cityCode
        request.channel = aggregateData.channel
        request.businessType = aggregateData.businessType
        // ordersData and combinedWithData are sent as JSON strings produced by JsonUtils2, not as
        // objects.
        request.orders = JsonUtils2.toJson(aggregateData.ordersData)
        request.combinedWith = JsonUtils2.toJson(aggregateData.combinedWithData)
        request.clientIP = NetworkUtils2.clientIp(activity as Context)
        request.marketingActivityId = aggregateData.marketId
        request.marketingType = aggregateData.marketingType
        request.promoType = aggregateData.promoType
        if (!TextUtils.isEmpty(aggregateData.payProjectGuid)) {
            request.payProjectGuid = aggregateData.payProjectGuid
        }
        if (!TextUtils.isEmpty(aggregateData.frontPageId)) {
            request.frontPageId = aggregateData.frontPageId
        }
        if (!TextUtils.isEmpty(aggregateData.hasBundleSaleInfo)) {
            request.hasBundleSaleInfo = aggregateData.hasBundleSaleInfo
        }
        // 代扣特殊处理
        if (aggregateData.isPayAndGranted) {
            // returnUrl and requestFromUrl are filled from PayUrlUtils only for pay-and-grant
            // orders; all other orders leave them unset.
            request.returnUrl = PayUrlUtils.returnUrl()
            request.requestFromUrl = PayUrlUtils.requestFromUrl()
        }
        // 分期参数
        if (!TextUtils.isEmpty(aggregateData.fqNum)) {
            // fqSellerPercent is copied only when fqNum is non-empty, even if fqSellerPercent is
            // itself empty. An empty fqNum drops both fields.
            request.fqNum = aggregateData.fqNum
            request.fqSellerPercent = aggregateData.fqSellerPercent
        }
        if (!PayStringUtils.isEmpty(aggregateData.actionOrigin)) {
            request.actionOrigin = aggregateData.actionOrigin
        }
        if (!PayStringUtils.isEmpty(aggregateData.creditModel)) {
            request.creditModel = aggregateData.creditModel
        }
        // Unlike the neighbouring fields, extension is tested with Kotlin's isNullOrEmpty.
        if (!aggregateData.extension.isNullOrEmpty()) {
            request.extension = aggregateData.extension
        }
        if (!TextUtils.isEmpty(aggregateData.alipayOperationInfo)) {
            request.alipayOperationInfo = aggregateData.alipayOperationInfo
        }
        if (!TextUtils.isEmpty(aggregateData.preConsultId)) {
            request.preConsultId = aggregateData.preConsultId
        }
        // 组合支付信息
        request.channelComposeInfo = aggregateData.channelComposeInfo
        // This field and channelComposeInfo above are copied with no emptiness check, so a null
        // source value is passed on as it is.
        request.composeInfo = aggregateData.composeInfo

        if (!TextUtils.isEmpty(aggregateData.businessLineCode)) {
            request.businessLineCode = aggregateData.businessLineCode
        }
        if (!TextUtils.isEmpty(aggregateData.periodRuleParams)) {
            request.periodRuleParams = aggregateData.periodRuleParams
        }
        if (!TextUtils.isEmpty(aggregateData.channelOperationInfoExt)) {
            request.channelOperationInfoExt = aggregateData.channelOperationInfoExt
        }

        return request
    }
}
