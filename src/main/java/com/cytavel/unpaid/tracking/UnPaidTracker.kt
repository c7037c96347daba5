/*
 * Builds UBT tracking events for the unpaid-order cashier page and sends them through the
 * HiUbtManager singleton. The public methods cover elements such as pay channel discount text, the
 * MYbank sign prompt, the more-channels entry, card binding, page enter and leave, fee detail, the
 * tying banner and the pay button. Most of them pick an expose or a click event from a flag, then
 * fill business info from their arguments, from the order data that UnpaidRepo currently holds and
 * from PayChannelUtils helpers. Two private helpers write the same order identity fields, one for
 * each event type. Several methods catch every Exception, so a failure while building or sending
 * ends the call quietly.
 */
package com.cytavel.unpaid.tracking

import com.cytavel.allpay.base.ext.putNonEmptyInfo
import com.cytavel.allpay.base.ext.promoTagPrefixOrEmpty
import com.cytavel.allpay.base.ext.resolvePromoTag
import com.cytavel.allpay.base.model.entity.MarketingInfo
import com.cytavel.allpay.base.model.entity.MoreChannelInfo
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.utils.PayChannelUtils
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.hiubt.event.UbtPointEvent
import com.cytavel.unpaid.model.ChannelInfo
import com.cytavel.unpaid.model.entity.CouponDetailBean
import com.cytavel.unpaid.model.entity.UnpaidOrder
import com.cytavel.unpaid.repo.UnpaidRepo

/**
 * 欠款收银台 UBT 埋点上报封装。
 */
object UnPaidTracker {

    /**
     * Writes order identity from the repository's current info. With exactly one order, that
     * order's businessType and scene are used. With no info, no orders or several orders, the
     * fixed codes "501" and "9" are written. Voucher and trade numbers come from the first order
     * whenever any order exists. For example, two orders give businessType "9" but still carry the
     * first order's guid and orderId.
     */
    private fun putOrderInfo(exposeEvent: BaseUbtEvent) {
        val orders = UnpaidRepo.getInfo()?.orders
        //当前订单只有一个时候才能确定业务线
        if (orders != null && orders.size == 1) {
            exposeEvent.putBusinessInfo("businessType", orders[0].businessType)
            exposeEvent.putBusinessInfo("business_operate_code", orders[0].scene)
        } else {
            exposeEvent.putBusinessInfo("business_operate_code", "501")
            exposeEvent.putBusinessInfo("businessType", "9")
        }
        // This check is independent of the size check above, so a multi-order list gets the fixed
        // codes together with the first order's identifiers.
        if (!orders.isNullOrEmpty()) {
            exposeEvent.putBusinessInfo("order_voucher_no", orders[0].guid)
            exposeEvent.putBusinessInfo("business_trade_no", orders[0].orderId)
        }
    }

    /**
     * Applies the same field rules as putOrderInfo, but takes a UbtPointEvent. The point-event
     * methods trackPayMessage and trackSignResult use it.
     */
    private fun putOrderInfoToEvent(exposeEvent: UbtPointEvent) {
        val orders = UnpaidRepo.getInfo()?.orders
        //当前订单只有一个时候才能确定业务线
        if (orders != null && orders.size == 1) {
            exposeEvent.putBusinessInfo("businessType", orders[0].businessType)
            exposeEvent.putBusinessInfo("business_operate_code", orders[0].scene)
        } else {
            exposeEvent.putBusinessInfo("business_operate_code", "501")
            exposeEvent.putBusinessInfo("businessType", "9")
        }
        if (!orders.isNullOrEmpty()) {
            exposeEvent.putBusinessInfo("order_voucher_no", orders[0].guid)
            exposeEvent.putBusinessInfo("business_trade_no", orders[0].orderId)
        }
    }

    /** 支付渠道优惠文案曝光/点击。 */
    @JvmStatic
    fun trackPayChannelExpose(
        isExpose: Boolean,
        payTypeBean: PayTypeBean,
        data: PayTypeData?,
        showChannelList: List<PayTypeBean>,
        foldPayChannelList: List<PayTypeBean>,
        moreChannelInfo: MoreChannelInfo?
    ) {
        // isExpose decides only the event type. Every field below is written the same way for
        // expose and click.
        val exposeEvent = if (isExpose) {
            ExposeEvent(
                "platform",
                "DefaulterCashier",
                "platform_discount_txt_defaulter",
                "platform_discount_txt_defaulter",
                1
            )
        } else {
            ClickButtonEvent("platform", "DefaulterCashier", "platform_discount_txt_defaulter")
        }

        // isFoldOpen is 1 when PayChannelUtils reports a channel that appears in both the shown
        // list and the folded list, and 0 otherwise.
        val hasCommonChannel =
            PayChannelUtils.hasCommonChannel(showChannelList, foldPayChannelList)
        exposeEvent.putBusinessInfo("isFoldOpen", if (hasCommonChannel) 1 else 0)
        // A null data counts as no multi-sign support and as unsigned. Both values feed the pay
        // scheme JSON and the promo text resolution below.
        val supportMultiSign = data?.supportMultiSign ?: false
        val isSign = data?.signState ?: false
        // The match is by channelCode, so the bean counts as folded by default if any folded entry
        // has the same code.
        val isDefaultFold = foldPayChannelList.any { it.channelCode == payTypeBean.channelCode }
        exposeEvent.putBusinessInfo("isDefaultFold", if (isDefaultFold) 1 else 0)
        exposeEvent.putBusinessInfo("isComposePay", 0)

        exposeEvent.putBusinessInfo("payChannel", payTypeBean.channelCode)
        // Discount text, scheme id and payScheme are written only when data is present. Null
        // strings are sent as empty.
        data?.let {
            exposeEvent.putBusinessInfo("discountText", it.foldPromptTag ?: "")
            exposeEvent.putBusinessInfo("pay_scheme_id", it.payProjectGuid ?: "")
            // The scheme is built with no current channel, from the full shown list, the folded
            // list and the more-channels info.
            val payScheme = PayChannelUtils.buildPaySchemeJson(
                supportMultiSign,
                isSign,
                currentChannel = null,
                showChannelList = showChannelList,
                foldPayChannelList,
                moreChannelInfo
            )
            exposeEvent.putBusinessInfo("payScheme", payScheme)
        }
        exposeEvent.putBusinessInfo("payChannelDiscountText", payTypeBean.promptTag ?: "")
        // hasDiscountRule depends only on whether promptTagUrl is non-empty, not on the prompt
        // text itself.
        exposeEvent.putBusinessInfo(
            "hasDiscountRule",
            if (payTypeBean.promptTagUrl.isNullOrEmpty()) 0 else 1
        )
        // The tag is resolved without a compose-pay bean. The field is skipped when the result is
        // null or empty. Otherwise it is the prefix, a full-width bar and the text, so prefix "A"
        // with text "B" gives "A｜B", and an empty prefix gives "｜B".
        val promoText =
            payTypeBean.resolvePromoTag(supportMultiSign, isSign, composePayTypeBean = null)
        if (!promoText.isNullOrEmpty()) {
            exposeEvent.putBusinessInfo(
                "cashier_tehui_text",
                payTypeBean.promoTagPrefixOrEmpty + "｜" + promoText
            )
        }
        // Order identity is added last, after all channel fields.
        putOrderInfo(exposeEvent)
        when (isExpose) {
            false -> HiUbtManager.getInstance().trackEvent(exposeEvent)
            true -> HiUbtManager.getInstance().trackEvent(exposeEvent)
        }
    }

    /** MYbank 签约提示曝光/点击。 */
    @JvmStatic
    fun trackMybankSignPrompt(
        isExpose: Boolean,
        payTypeBean: PayTypeBean?,
        data: PayTypeData?,
        showChannelList: List<PayTypeBean>,
        foldPayChannelList: List<PayTypeBean>,
        accountBalanceText: String?,
        signNowText: String?,
        moreChannelInfo: MoreChannelInfo?
    ) {
        // Any Exception while building or sending is caught and dropped, so no event is recorded
        // and the caller sees no error.
        try {
            val exposeEvent = if (isExpose) {
                ExposeEvent(
                    "platform",
                    "DefaulterCashier",
                    "platform_MYbank_Signprompt",
                    "platform_MYbank_Signprompt",
                    1
                )
            } else {
                ClickButtonEvent(
                    "platform",
                    "DefaulterCashier",
                    "platform_MYbank_Signprompt"
                )
            }
            // The sign-now text goes only on clicks. Exposures carry no "text" field.
            if (!isExpose) {
                exposeEvent.putBusinessInfo("text", signNowText ?: "")
            }
            // order_amount is the repository's totalAmount, or an empty string when either the
            // info or the amount is null.
            exposeEvent.putBusinessInfo(
                "order_amount",
                UnpaidRepo.getInfo()?.totalAmount ?: ""
            )
            exposeEvent.putBusinessInfo("user_balance", accountBalanceText ?: "")
            putOrderInfo(exposeEvent)
            // Unlike trackPayChannelExpose, this passes data's own supportMultiSign and signState
            // straight through, inside the null check on data.
            data?.let {
                val payScheme = PayChannelUtils.buildPaySchemeJson(
                    it.supportMultiSign,
                    it.signState,
                    currentChannel = null,
                    showChannelList = showChannelList,
                    foldPayChannelList,
                    moreChannelInfo
                )
                exposeEvent.putBusinessInfo("payScheme", payScheme)
            }
            putOrderInfo(exposeEvent)
            // Both payTypeBean and data may be null here, and both are passed on to resolve the
            // marketing activity id.
            exposeEvent.putNonEmptyInfo(
                "DiscountTag",
                PayChannelUtils.resolveMarketingActivityId(payTypeBean, data)
            )

            when (isExpose) {
                false -> HiUbtManager.getInstance().trackEvent(exposeEvent)
                true -> HiUbtManager.getInstance().trackEvent(exposeEvent)
            }
        } catch (e: Exception) {
        }

    }

    /** 更多支付方式入口曝光/点击。 */
    @JvmStatic
    fun trackMorePayChannel(
        isExpose: Boolean,
        data: PayTypeData?,
        showChannelList: List<PayTypeBean>,
        foldPayChannelList: List<PayTypeBean>,
        isChoose: Boolean?,
        payChannel: PayTypeBean?,
        moreChannelInfo: MoreChannelInfo?
    ) {
        // The same expose-or-click choice as the other element trackers, here for the
        // more-pay-channel entry.
        val exposeEvent = if (isExpose) {
            ExposeEvent(
                "platform",
                "DefaulterCashier",
                "platform_DefaulterCashier_MorePaychannel",
                "platform_DefaulterCashier_MorePaychannel",
                1
            )
        } else {
            ClickButtonEvent(
                "platform",
                "DefaulterCashier",
                "platform_DefaulterCashier_MorePaychannel"
            )
        }
        // payScheme, pay_scheme_id and discountText come only from a non-null data.
        data?.let {
            val payScheme = PayChannelUtils.buildPaySchemeJson(
                it.supportMultiSign,
                it.signState,
                currentChannel = null,
                showChannelList = showChannelList,
                foldPayChannelList,
                moreChannelInfo
            )
            exposeEvent.putBusinessInfo("payScheme", payScheme)
            exposeEvent.putBusinessInfo("pay_scheme_id", it.payProjectGuid)
            exposeEvent.putBusinessInfo("discountText", it.foldPromptTag ?: "")
        }
        exposeEvent.putBusinessInfo(
            "order_amount",
            UnpaidRepo.getInfo()?.totalAmount ?: ""
        )
        // channel_code is added only when a channel is passed.
        payChannel?.let {
            exposeEvent.putBusinessInfo("channel_code", it.channelCode)
        }
        // isClickUse is the string "1" or "0". It is left out entirely when isChoose is null.
        isChoose?.let {
            exposeEvent.putBusinessInfo("isClickUse", if (it) "1" else "0")
        }
        // Order identity comes after the amount and the channel fields.
        putOrderInfo(exposeEvent)
        when (isExpose) {
            false -> HiUbtManager.getInstance().trackEvent(exposeEvent)
            true -> HiUbtManager.getInstance().trackEvent(exposeEvent)
        }
    }

    /** 去绑卡曝光/点击。 */
    @JvmStatic
    fun trackGoTieCard(
        isExpose: Boolean,
        data: PayTypeData?,
        showChannelList: List<PayTypeBean>,
        foldPayChannelList: List<PayTypeBean>,
        tieCardText: String?,
        moreChannelInfo: MoreChannelInfo?
    ) {
        // Every Exception is caught and dropped, as in trackMybankSignPrompt.
        try {
            val exposeEvent = if (isExpose) {
                ExposeEvent(
                    "platform",
                    "DefaulterCashier",
                    "platform_gotiecard",
                    "platform_gotiecard",
                    1
                )
            } else {
                ClickButtonEvent("platform", "DefaulterCashier", "platform_gotiecard")
            }
            // The bind-card text is attached only to clicks, and null becomes an empty string.
            if (!isExpose) {
                exposeEvent.putBusinessInfo("text", tieCardText ?: "")
            }
            // The pay scheme uses data's sign flags with no current channel, and is skipped when
            // data is null.
            data?.let {
                val payScheme = PayChannelUtils.buildPaySchemeJson(
                    it.supportMultiSign,
                    it.signState,
                    currentChannel = null,
                    showChannelList = showChannelList,
                    foldPayChannelList,
                    moreChannelInfo
                )
                exposeEvent.putBusinessInfo("payScheme", payScheme)
            }
            putOrderInfo(exposeEvent)
            when (isExpose) {
                false -> HiUbtManager.getInstance().trackEvent(exposeEvent)
                true -> HiUbtManager.getInstance().trackEvent(exposeEvent)
            }
        } catch (e: Exception) {
        }

    }

    /** getPayMsg 触发时上报所选支付渠道。 */
    fun trackPayMessage(payChannel: PayTypeBean?) {
        // A caught Exception here has its stack trace printed instead of being dropped silently.
        try {
            // The point event is filled and sent inside apply: order identity first, then the
            // chosen channel's payChannel and channelCode, both null when payChannel is null.
            UbtPointEvent("triggerExpose_getPayMsg", "platform").apply {
                putOrderInfoToEvent(this)
                putBusinessInfo("choosePayChannel", payChannel?.payChannel)
                putBusinessInfo("channelCode", payChannel?.channelCode)
                HiUbtManager.getInstance().trackEvent(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /** 页面进入/离开上报。 */
    fun trackPageView(
        channelInfo: ChannelInfo?,
        showChannelList: List<PayTypeBean>,
        foldPayChannelList: List<PayTypeBean>,
        moreChannelInfo: MoreChannelInfo?,
        isExpose: Boolean
    ) {
        try {
            // isExpose chooses between a page-enter and a page-leave event. All the fields that
            // follow are shared.
            val exposeEvent = if (isExpose) {
                PageViewEvent(
                    "platform",
                    "DefaulterCashier"
                )
            } else {
                PageViewOutEvent(
                    "platform",
                    "DefaulterCashier"
                )
            }
            // Both values come from channelInfo and are null when it is null. They are passed on
            // that way to the PayChannelUtils reporters.
            val payTypeData = channelInfo?.channelInfo
            val cacheSelectChannel = channelInfo?.selectChannel
            // frontPageId and order_amount fall back to empty strings when info or the value is
            // missing.
            exposeEvent.putBusinessInfo(
                "frontPageId",
                UnpaidRepo.getInfo()?.frontPageId ?: ""
            )
            exposeEvent.putBusinessInfo(
                "order_amount",
                UnpaidRepo.getInfo()?.totalAmount ?: ""
            )
            putOrderInfo(exposeEvent)
            // TyingTag is "true" when any order has a non-empty products list and "false"
            // otherwise. It is omitted when there are no orders.
            val orders = UnpaidRepo.getInfo()?.orders
            if (!orders.isNullOrEmpty()) {
                val tyingCard = orders.firstOrNull {
                    !it.products.isNullOrEmpty()
                }
                exposeEvent.putBusinessInfo(
                    "TyingTag",
                    if (tyingCard != null) "true" else "false"
                )
            }
            // Sign fields are reported with the cached selected channel and the dialog flag false.
            PayChannelUtils.reportSignEvent(exposeEvent, payTypeData, cacheSelectChannel, false)
            // Pay fields use the cached selection with no current channel, plus both channel lists
            // and the more-channels info.
            PayChannelUtils.reportPayEvent(
                exposeEvent,
                payTypeData,
                cacheSelectChannel,
                showChannelList,
                foldPayChannelList,
                currentChannel = null,
                moreChannelInfo
            )
            // default_paychannel is written only when a cached selection exists, and a null
            // payChannel is sent as empty.
            cacheSelectChannel?.let {
                exposeEvent.putBusinessInfo("default_paychannel", it.payChannel ?: "")
            }

            HiUbtManager.getInstance().trackEvent(exposeEvent)
        } catch (e: Exception) {
        }

    }

    /** 优惠锁定失败。 */
    fun trackLockDiscountFail(
        businessType: String?,
        couponInfo: MarketingInfo?,
        data: PayTypeData?
    ) {
        // Always an expose event; this method has no click form and no catch.
        val exposeEvent = ExposeEvent(
            "platform",
            "DefaulterCashier",
            "platform_lockdiscount_fail",
            "platform_lockdiscount_fail",
            1
        )
        // The scheme id and the discount id go through putNonEmptyInfo. Both can be null when data
        // or couponInfo is null.
        exposeEvent.putNonEmptyInfo("pay_scheme_id", data?.payProjectGuid)
        // Only the first order's voucher is taken. businessType comes from the caller, not from
        // putOrderInfo.
        val orders = UnpaidRepo.getInfo()?.orders
        if (!orders.isNullOrEmpty()) {
            exposeEvent.putBusinessInfo(
                "order_voucher_no",
                orders[0].guid
            )
        }
        exposeEvent.putBusinessInfo("businessType", businessType)
        exposeEvent.putNonEmptyInfo("discountId", couponInfo?.marketingActivityId)
        HiUbtManager.getInstance().trackEvent(exposeEvent)
    }

    /** 收银台错误上报。 */
    fun trackApmError(errorCode: String?, errorMsg: String?) {
        // errorMsg and errorCode are sent as given, nulls included. No order info is attached.
        UbtPointEvent("apmError_DefaulterCashier", "platform").apply {
            putBusinessInfo("errorMsg", errorMsg)
            putBusinessInfo("errorCode", errorCode)
            HiUbtManager.getInstance().trackEvent(this)
        }
    }

    /** 更多费用详情曝光/点击。 */
    fun trackMoreFeeDetail(isExpose: Boolean, unpaidOrder: UnpaidOrder) {
        // Expose or click for the fee detail entry of a single order.
        val exposeEvent = if (isExpose) {
            ExposeEvent(
                "platform",
                "DefaulterCashier",
                "platform_DefaulterCashier_MoreFeeDetail",
                "platform_DefaulterCashier_MoreFeeDetail",
                1
            )
        } else {
            ClickButtonEvent(
                "platform",
                "DefaulterCashier",
                "platform_DefaulterCashier_MoreFeeDetail"
            )
        }
        // All three fields come from the passed order alone, not from UnpaidRepo.
        exposeEvent.putBusinessInfo(
            "businessType",
            unpaidOrder.businessType
        )
        exposeEvent.putBusinessInfo(
            "order_voucher_no",
            unpaidOrder.guid
        )
        exposeEvent.putBusinessInfo(
            "order_amount",
            unpaidOrder.amount
        )
        HiUbtManager.getInstance().trackEvent(exposeEvent)
    }

    /** 搭售卡片曝光/点击。 */
    fun trackTyingBanner(
        isExpose: Boolean,
        order: UnpaidOrder,
        isChoose: Boolean,
        product: CouponDetailBean
    ) {
        try {
            // The event type follows isExpose, and any Exception is caught and dropped.
            val exposeEvent = if (isExpose) {
                ExposeEvent(
                    "platform",
                    "DefaulterCashier",
                    "tyingBanner",
                    "tyingBanner",
                    1
                )
            } else {
                ClickButtonEvent("platform", "DefaulterCashier", "tyingBanner")
            }
            // Null businessType, price, name, amount and product id become empty strings. guid is
            // passed as it is.
            exposeEvent.putBusinessInfo(
                "businessType",
                order.businessType ?: ""
            )
            exposeEvent.putBusinessInfo(
                "TyingCardPrice",
                product.purchasePrice ?: ""
            )
            exposeEvent.putBusinessInfo(
                "TyingCardName",
                product.name ?: ""
            )
            exposeEvent.putBusinessInfo("order_amount", order.amount ?: "")
            // isChoosecard uses the capitalised strings "True" and "False".
            exposeEvent.putBusinessInfo(
                "isChoosecard",
                if (isChoose) "True" else "False"
            )
            exposeEvent.putBusinessInfo("order_voucher_no", order.guid)
            exposeEvent.putBusinessInfo(
                "tyingGoodId",
                product.productId ?: ""
            )
            HiUbtManager.getInstance().trackEvent(exposeEvent)
        } catch (e: Exception) {
        }
    }

    /** 支付按钮曝光/点击。 */
    fun trackPayButton(
        isExpose: Boolean,
        isChoose: Boolean?,
        channelInfo: ChannelInfo,
        data: PayTypeData?,
        showChannelList: List<PayTypeBean>,
        foldPayChannelList: List<PayTypeBean>,
        moreChannelInfo: MoreChannelInfo?
    ) {
        try {
            // Expose or click for the pay button. Everything below, except the type, is shared.
            val trackEvent = if (isExpose) {
                ExposeEvent(
                    "platform",
                    "DefaulterCashier",
                    "DefaulterCashier_Pay",
                    "DefaulterCashier_Pay",
                    1
                )
            } else {
                ClickButtonEvent(
                    "platform",
                    "DefaulterCashier",
                    "DefaulterCashier_Pay"
                )
            }
            // A null data counts as unsigned with no multi-sign support for all the channel
            // helpers below.
            val isSign = data?.signState ?: false
            val supportMultiSign = data?.supportMultiSign ?: false
            // Scans the orders in sequence and keeps the first product marked isSelect. Each order
            // contributes only its first selected product, and later matches are ignored because
            // selectCouponBean is already set. For example, an order with nothing selected
            // followed by one whose second product is selected yields that second product.
            var selectCouponBean: CouponDetailBean? = null
            UnpaidRepo.getInfo()?.orders?.forEach { order ->
                val match =
                    order.products?.firstOrNull { productsBean -> productsBean.isSelect }
                if (match != null && selectCouponBean == null) {
                    selectCouponBean = match
                    return@forEach
                }
            }
            // PaymentTyingTag "True" comes with the product id and price. "False" is sent alone.
            if (selectCouponBean != null) {
                trackEvent.putBusinessInfo("PaymentTyingTag", "True")
                trackEvent.putBusinessInfo(
                    "tyingGoodId",
                    selectCouponBean?.productId
                )
                trackEvent.putBusinessInfo(
                    "TyingCardPrice",
                    selectCouponBean?.purchasePrice
                )
            } else {
                trackEvent.putBusinessInfo("PaymentTyingTag", "False")
            }
            // Order identity and the total amount come before the channel fields.
            putOrderInfo(trackEvent)
            trackEvent.putBusinessInfo(
                "order_amount",
                UnpaidRepo.getInfo()?.totalAmount ?: ""
            )
            // The channel code is resolved from isChoose, the selection and the sign flags.
            // channelOrder is 1-based, so index 0 in showChannelList is sent as 1. It is omitted
            // when findChannelIndex returns null.
            channelInfo.selectChannel?.let {
                trackEvent.putBusinessInfo(
                    "channelCode",
                    PayChannelUtils.resolveChannelCode(isChoose, it, supportMultiSign, isSign)
                )
                trackEvent.putBusinessInfo("choosePayChannel", it.payChannel ?: "")
                val index = PayChannelUtils.findChannelIndex(it, showChannelList)
                if (index != null) {
                    trackEvent.putBusinessInfo("channelOrder", index + 1)
                }
            }
            // Sign fields here are reported with the dialog flag true, unlike trackPageView.
            PayChannelUtils.reportSignEvent(
                trackEvent,
                data,
                channel = channelInfo.selectChannel,
                isDialog = true
            )
            // Pay fields use the selected channel with no current channel, as in trackPageView.
            PayChannelUtils.reportPayEvent(
                trackEvent,
                data,
                channelInfo.selectChannel,
                showChannelList,
                foldPayChannelList,
                currentChannel = null,
                moreChannelInfo
            )
            // Agreement channel fields use the same isChoose and sign flags as the channel code
            // above.
            PayChannelUtils.reportAgreementChannelEvent(
                trackEvent,
                isChoose,
                supportMultiSign,
                isSign,
                channelInfo.selectChannel
            )
            trackEvent.putBusinessInfo(
                "payDiscountText",
                channelInfo.selectChannel?.promptTag ?: ""
            )
            // isFoldOpen follows the same common-channel rule as in trackPayChannelExpose.
            trackEvent.putBusinessInfo(
                "isFoldOpen",
                if (PayChannelUtils.hasCommonChannel(showChannelList, foldPayChannelList)) 1 else 0
            )
            // Discount fields are added only when a channel is selected. The selection is passed
            // after a null channel argument, with the repository total, or an empty string, as the
            // amount.
            channelInfo.selectChannel?.let {
                PayChannelUtils.reportDiscountEvent(
                    trackEvent,
                    isChoose,
                    supportMultiSign,
                    isSign,
                    channel = null,
                    it,
                    paramsAmount = UnpaidRepo.getInfo()?.totalAmount ?: ""
                )
            }

            // Sent once, after every reporter has added its fields.
            HiUbtManager.getInstance().trackEvent(trackEvent)
        } catch (e: Exception) {
        }

    }

    /** 签约结果。 */
    fun trackSignResult(isSuccess: Boolean, accountBalanceText: String?) {
        // openStatus is 1 for success and 0 otherwise. Order info, amount and balance follow with
        // empty fallbacks, and a failure prints its stack trace.
        try {
            UbtPointEvent("openResult_stlbalance_signresult", "platform").apply {
                putBusinessInfo("openStatus", if (isSuccess) 1 else 0)
                putOrderInfoToEvent(this)
                putBusinessInfo(
                    "order_amount",
                    UnpaidRepo.getInfo()?.totalAmount ?: ""
                )
                putBusinessInfo("user_balance", accountBalanceText ?: "")
                HiUbtManager.getInstance().trackEvent(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
