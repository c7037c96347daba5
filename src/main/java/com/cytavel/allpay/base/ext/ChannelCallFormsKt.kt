package com.cytavel.allpay.base.ext

import com.cytavel.allpay.base.model.SignStyleType
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean

// The channel rules of PayTypeExtKt and MarketingInfoKt, called with the channel as the first
// argument (the form the cashier's helpers use).

@JvmName("resolveAgreementChannelOf")
fun resolveAgreementChannel(channel: PayTypeBean, isSign: Boolean, signState: Boolean): Pair<Boolean, String> =
    channel.resolveAgreementChannel(isSign, signState)

@JvmName("getSignStyleOf")
fun getSignStyle(channel: PayTypeBean?, isSign: Boolean, signState: Boolean): SignStyleType =
    channel.getSignStyle(isSign, signState)

@JvmName("resolveActionOf")
fun resolveAction(channel: PayTypeBean, isBusinessWalletType: Boolean, isSign: Boolean): String =
    channel.resolveAction(isBusinessWalletType, isSign)

@JvmName("realAmountForActionOf")
internal fun realAmountForAction(
    channel: PayTypeBean?, action: String, paramsAmount: String, composePayTypeBean: PayTypeBean?,
): String = channel.realAmountForAction(action, paramsAmount, composePayTypeBean)

@JvmName("reducedAmountForActionOf")
internal fun reducedAmountForAction(channel: PayTypeBean, action: String, composePayTypeBean: PayTypeBean?): String? =
    channel.reducedAmountForAction(action, composePayTypeBean)

@JvmName("marketingActivityIdForActionOf")
internal fun marketingActivityIdForAction(channel: PayTypeBean, action: String, composePayTypeBean: PayTypeBean?): String? =
    channel.marketingActivityIdForAction(action, composePayTypeBean)

@JvmName("promoTagTopForActionOf")
internal fun promoTagTopForAction(channel: PayTypeBean, action: String, composePayTypeBean: PayTypeBean?): String? =
    channel.promoTagTopForAction(action, composePayTypeBean)

@JvmName("hasMarketingActivityOf")
internal fun hasMarketingActivity(channel: PayTypeBean, action: String, composePayTypeBean: PayTypeBean?): Boolean =
    channel.hasMarketingActivity(action, composePayTypeBean)

@JvmName("shouldShowAgreementTagOf")
fun shouldShowAgreementTag(channel: PayTypeBean, isSign: Boolean, signState: Boolean): Boolean =
    channel.shouldShowAgreementTag(isSign, signState)

@JvmName("findPayTypeOf")
fun findPayType(channels: List<PayTypeBean>?, channelCode: String?): PayTypeBean? = channels.findPayType(channelCode)
