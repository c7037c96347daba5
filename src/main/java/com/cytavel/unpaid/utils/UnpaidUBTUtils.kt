/*
 * Builds user-behavior tracking events for exposures, clicks, page enter/leave and point events,
 * fills them with order and payment-channel fields, and passes each one to
 * HiUBT.getInstance().track. Order-wide fields are read from UnpaidRepo.getLiveOrderDetailData()
 * at the moment of each call, mostly through the two addOrderInfo overloads, so fixed defaults are
 * sent when no single order is loaded. Channel-layout fields come from buildChannelTrackJson,
 * which uses hasMatchingChannel to decide whether a folded "more channels" entry is appended. The
 * object keeps no state of its own. Some public methods catch every Exception and drop the event,
 * while trackPlatformDiscount, trackMorePayChannel, trackApmError and trackMoreFeeDetail let
 * exceptions reach the caller.
 */
package com.cytavel.unpaid.utils

import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.utils.JsonUtils
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.unpaid.model.ChannelInfo
import com.cytavel.unpaid.model.entity.CouponDetailBean
import com.cytavel.unpaid.model.entity.UnpaidOrder
import com.cytavel.unpaid.repo.UnpaidRepo
import kotlin.jvm.JvmStatic

/**
 * @Description: UBT 埋点工具类
 */
object UnpaidUBTUtils {

    /**
     * 解析营销活动 ID：优先取选中渠道的，无则取支付数据的
     */
    private fun resolveMarketingActivityId(
        checkedBean: PayTypeBean?,
        postData: PayTypeData?
    ): String? {
        // A null checkedBean or a null or empty id on it falls through to postData, so the result
        // is null only when postData is also null or carries null.
        return if (!checkedBean?.marketingActivityId.isNullOrEmpty()) {
            checkedBean?.marketingActivityId
        } else {
            postData?.marketingActivityId
        }
    }

    /**
     * 构造 payScheme JSON（复用于多个埋点方法）
     */
    private fun buildChannelTrackJson(
        showChannelList: List<PayTypeBean>,
        foldPayChannelList: List<PayTypeBean>,
        moreChannelTip: String?,
        foldPromptTag: String?
    ): String {
        // Worked example: show [A, B] and fold [C] give false, so a fold entry is appended after A
        // and B. Show [A, C] and fold [C] give true, so nothing is added. An empty fold list gives
        // true and also fails the size check below.
        val isFold = hasMatchingChannel(showChannelList, foldPayChannelList)
        val channelList: MutableList<Map<String, String>> = ArrayList()
        for (payTypeBean in showChannelList) {
            // LinkedHashMap keeps channelCode before promptTag in the JSON. A channel with neither
            // field set still adds an empty object, so the array length always equals
            // showChannelList.size, plus one if the fold entry is added.
            val map: MutableMap<String, String> = LinkedHashMap()
            if (!payTypeBean.channelCode.isNullOrEmpty()) map["channelCode"] = payTypeBean.channelCode!!
            if (!payTypeBean.promptTag.isNullOrEmpty()) map["promptTag"] = payTypeBean.promptTag!!
            channelList.add(map)
        }
        if (!isFold && foldPayChannelList.isNotEmpty()) {
            val foldMap: MutableMap<String, String> = LinkedHashMap()
            // The fold entry reuses the channelCode and promptTag keys, so it looks like one more
            // channel in the JSON. The fixed text is used only when moreChannelTip is null.
            foldMap["channelCode"] = moreChannelTip ?: "更多支付方式"
            foldMap["promptTag"] = foldPromptTag ?: ""
            channelList.add(foldMap)
        }
        return JsonUtils.toJson(channelList)
    }

    /**
     * 查找当前选中的支付渠道（有子渠道时取选中的子渠道）
     */
    private fun findCheckedPayChannel(channelList: List<PayTypeBean>): String? {
        // The first bean that is checked itself, or that has any checked sub-channel, is selected.
        // A bean with no sub-channels is returned as is. Otherwise the first checked sub-channel
        // is used, so a checked parent whose sub-channels are all unchecked yields null.
        val bean = channelList.find { pt ->
            pt.isCheck || pt.subChannelList?.any { it.isCheck } == true
        }?.let { fatherBean ->
            if (fatherBean.subChannelList.isNullOrEmpty()) fatherBean
            else fatherBean.subChannelList?.firstOrNull { it.isCheck }
        }
        return bean?.payChannel
    }

    /**
     * Point-event overload: writes the order fields as params with putParam. The overload below
     * writes the same keys as business info on BaseUbtEvent.
     */
    private fun addOrderInfo(event: BasePointUbtEvent) {
        val orders = UnpaidRepo.getLiveOrderDetailData()?.orders
        // Only exactly one order supplies its own businessType and scene. A null list, an empty
        // list or two or more orders all get the fixed defaults in the else branch.
        if (orders != null && orders.size == 1) {
            event.putParam("businessType", orders[0].businessType)
            event.putParam("business_operate_code", orders[0].scene)
        } else {
            event.putParam("business_operate_code", "501")
            event.putParam("businessType", "9")
        }
        // The voucher and trade numbers come from the first order whenever at least one order
        // exists, including the multi-order case that got default type fields above.
        if (!orders.isNullOrEmpty()) {
            event.putParam("order_voucher_no", orders[0].guid)
            event.putParam("business_trade_no", orders[0].orderId)
        }
    }

    /**
     * Mirror of the overload above. Keep the keys and the single-order rule the same in both so
     * point events and UI events report matching values.
     */
    private fun addOrderInfo(event: BaseUbtEvent) {
        val orders = UnpaidRepo.getLiveOrderDetailData()?.orders
        if (orders != null && orders.size == 1) {
            event.putBusinessInfo("businessType", orders[0].businessType)
            event.putBusinessInfo("business_operate_code", orders[0].scene)
        } else {
            event.putBusinessInfo("business_operate_code", "501")
            event.putBusinessInfo("businessType", "9")
        }
        if (!orders.isNullOrEmpty()) {
            event.putBusinessInfo("order_voucher_no", orders[0].guid)
            event.putBusinessInfo("business_trade_no", orders[0].orderId)
        }
    }

    /**
     * 曝光/点击：平台优惠文案
     */
    @JvmStatic
    fun trackPlatformDiscount(
        isExposure: Boolean,
        checkedBean: PayTypeBean,
        postData: PayTypeData?,
        showChannelList: List<PayTypeBean>,
        foldPayChannelList: List<PayTypeBean>
    ) {
        // Exposure events pass the element id twice plus a count of 1. Click events take only the
        // page and element, so both branches must keep the same element id.
        val baseUbtEvent: BaseUbtEvent =
            if (isExposure) ExposeEvent(
                "platform",
                "StandardCashier",
                "platform_discount_txt",
                "platform_discount_txt",
                1
            )
            else ClickButtonEvent(
                "platform",
                "StandardCashier",
                "platform_discount_txt"
            )

        // 1 when the fold list is empty or when any shown channel also appears in it. See
        // hasMatchingChannel.
        val isFold = hasMatchingChannel(showChannelList, foldPayChannelList)
        baseUbtEvent.putBusinessInfo("isFoldOpen", if (isFold) 1 else 0)
        // isDefaultFold is 1 when the checked channel's code appears in the fold list, compared
        // with ==.
        val isDefaultFold = foldPayChannelList.find { it.channelCode == checkedBean.channelCode }
        baseUbtEvent.putBusinessInfo("isDefaultFold", if (isDefaultFold != null) 1 else 0)
        baseUbtEvent.putBusinessInfo("isComposePay", 0)
        baseUbtEvent.putBusinessInfo("payChannel", checkedBean.channelCode)
        // discountText is the fold prompt of the payment data, not of the checked channel. The
        // channel's own prompt goes to payChannelDiscountText.
        baseUbtEvent.putBusinessInfo("discountText", postData?.foldPromptTag ?: "")
        baseUbtEvent.putBusinessInfo("payChannelDiscountText", checkedBean.promptTag ?: "")
        baseUbtEvent.putBusinessInfo(
            "hasDiscountRule",
            if (!checkedBean.promptTagUrl.isNullOrEmpty()) 1 else 0
        )
        // Order fields are added last and read from the repo at this moment. No try block
        // surrounds this method.
        addOrderInfo(baseUbtEvent)
        HiUBT.getInstance().track(baseUbtEvent)
    }

    /**
     * 曝光/点击：MYbank 签约按钮
     */
    @JvmStatic
    fun trackMyBankSign(
        isExposure: Boolean,
        checkedBean: PayTypeBean?,
        postData: PayTypeData?,
        showChannelList: List<PayTypeBean>,
        foldPayChannelList: List<PayTypeBean>,
        myBankSumAmount: String?,
        myBankSignText: String?
    ) {
        // Any exception while building or sending is swallowed, so the event is silently dropped.
        try {
            val baseUbtEvent: BaseUbtEvent =
                if (isExposure) ExposeEvent(
                    "platform",
                    "StandardCashier",
                    "StandardCashier_MYbank_Sign",
                    "StandardCashier_MYbank_Sign",
                    1
                )
                else ClickButtonEvent(
                    "platform",
                    "StandardCashier",
                    "StandardCashier_MYbank_Sign"
                )
            // Button text is attached only to clicks. Exposure events omit the text key entirely.
            if (!isExposure) {
                baseUbtEvent.putBusinessInfo("text", myBankSignText ?: "")
            }
            val totalAmount = UnpaidRepo.getLiveOrderDetailData()?.totalAmount ?: ""
            baseUbtEvent.putBusinessInfo("order_amount", totalAmount)
            baseUbtEvent.putBusinessInfo("user_balance", myBankSumAmount ?: "")
            addOrderInfo(baseUbtEvent)
            // Without postData no payScheme key is sent.
            if (postData != null) {
                baseUbtEvent.putBusinessInfo(
                    "payScheme",
                    buildChannelTrackJson(showChannelList, foldPayChannelList, postData.moreChannelTip, postData.foldPromptTag)
                )
            }
            // Prefers the checked channel's activity id and falls back to postData's id.
            // DiscountTag is omitted when both are null or empty.
            val resolvedMarketingId = resolveMarketingActivityId(checkedBean, postData)
            if (!resolvedMarketingId.isNullOrEmpty()) {
                baseUbtEvent.putBusinessInfo("DiscountTag", resolvedMarketingId)
            }
            HiUBT.getInstance().track(baseUbtEvent)
        } catch (e: Exception) {
            // ignore
        }
    }

    /**
     * 曝光/点击：更多支付方式按钮
     */
    @JvmStatic
    fun trackMorePayChannel(
        isExposure: Boolean,
        postData: PayTypeData?,
        showChannelList: List<PayTypeBean>,
        foldPayChannelList: List<PayTypeBean>
    ) {
        val baseUbtEvent: BaseUbtEvent =
            if (isExposure) ExposeEvent(
                "platform",
                "DefaulterCashier",
                "platform_DefaulterCashier_MorePaychannel",
                "platform_DefaulterCashier_MorePaychannel",
                1
            )
            else ClickButtonEvent(
                "platform",
                "DefaulterCashier",
                "platform_DefaulterCashier_MorePaychannel"
            )

        // payScheme, pay_scheme_id and discountText are all skipped when postData is null.
        // order_amount and the order fields below are still sent.
        if (postData != null) {
            baseUbtEvent.putBusinessInfo(
                "payScheme",
                buildChannelTrackJson(showChannelList, foldPayChannelList, postData.moreChannelTip, postData.foldPromptTag)
            )
            baseUbtEvent.putBusinessInfo("pay_scheme_id", postData.payProjectGuid)
            baseUbtEvent.putBusinessInfo("discountText", postData.foldPromptTag ?: "")
        }
        val totalAmount = UnpaidRepo.getLiveOrderDetailData()?.totalAmount ?: ""
        baseUbtEvent.putBusinessInfo("order_amount", totalAmount)
        addOrderInfo(baseUbtEvent)
        HiUBT.getInstance().track(baseUbtEvent)
    }

    /**
     * 判断是否有匹配的渠道
     */
    private fun hasMatchingChannel(
        showChannelList: List<PayTypeBean>,
        foldPayChannelList: List<PayTypeBean>
    ): Boolean {
        // An empty fold list counts as a match, so callers treat it as folded or open and add no
        // extra fold entry.
        if (foldPayChannelList.isEmpty()) {
            return true
        }
        for (showItem in showChannelList) {
            for (foldItem in foldPayChannelList) {
                // Codes are compared with Kotlin ==, so a shown channel and a folded channel that
                // both have a null channelCode also count as a match. The scan is shown × folded
                // comparisons and returns at the first hit.
                if (foldItem.channelCode == showItem.channelCode) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 曝光：获取支付方式接口
     */
    fun trackPayMsgExpose(payTypeBean: PayTypeBean?) {
        try {
            // The order fields are added before the channel params. The error path only prints the
            // stack trace.
            val basePointUbtEvent = BasePointUbtEvent("triggerExpose_getPayMsg", "platform")
            addOrderInfo(basePointUbtEvent)
            basePointUbtEvent.putParam("choosePayChannel", payTypeBean?.payChannel)
            basePointUbtEvent.putParam("channelCode", payTypeBean?.channelCode)
            HiUBT.getInstance().track(basePointUbtEvent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 页面进入/离开
     */
    fun trackPageView(
        postData: PayTypeData?,
        agreementSwitch: String?,
        showChannelList: List<PayTypeBean>,
        foldPayChannelList: List<PayTypeBean>,
        isExposure: Boolean
    ) {
        try {
            // The same method reports both page enter (true) and page leave (false), with
            // identical business info.
            val baseUbtEvent: BaseUbtEvent =
                if (isExposure) PageViewEvent("platform", "DefaulterCashier")
                else PageViewOutEvent("platform", "DefaulterCashier")
            baseUbtEvent.putBusinessInfo("AgreementPaySwitch", agreementSwitch ?: "NONE")
            // A null postData reports signStatus as the string "false".
            val signStatus = postData?.signState ?: false
            baseUbtEvent.putBusinessInfo("signStatus", if (signStatus) "true" else "false")
            val frontPageId = UnpaidRepo.getLiveOrderDetailData()?.frontPageId ?: ""
            baseUbtEvent.putBusinessInfo("frontPageId", frontPageId)
            val totalAmount = UnpaidRepo.getLiveOrderDetailData()?.totalAmount ?: ""
            baseUbtEvent.putBusinessInfo("order_amount", totalAmount)
            addOrderInfo(baseUbtEvent)
            val orders = UnpaidRepo.getLiveOrderDetailData()?.orders
            // TyingTag is "true" when any order has a non-empty products list. With no orders the
            // key is not sent at all.
            if (!orders.isNullOrEmpty()) {
                val isTyingTag = orders.any { !it.products.isNullOrEmpty() }
                baseUbtEvent.putBusinessInfo("TyingTag", if (isTyingTag) "true" else "false")
            }
            if (postData != null) {
                val balanceChannelList = postData.channelList
                if (!balanceChannelList.isNullOrEmpty()) {
                    // Every channel whose code matches either balance code calls putBusinessInfo
                    // with the same user_balance key, so with several matches the value depends on
                    // how repeated keys are handled.
                    for (balanceChannel in balanceChannelList) {
                        if (balanceChannel.channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode
                            || balanceChannel.channelCode == PayTypeEnum.BALANCE_PAY.channelCode
                        ) {
                            baseUbtEvent.putBusinessInfo(
                                "user_balance",
                                balanceChannel.accountBalance ?: ""
                            )
                        }
                    }
                    // default_paychannel, pay_scheme_id and payScheme are sent only when the
                    // channel list is non-empty. For default_paychannel, see findCheckedPayChannel
                    // for how a sub-channel is chosen.
                    baseUbtEvent.putBusinessInfo("default_paychannel", findCheckedPayChannel(postData.channelList!!))
                    baseUbtEvent.putBusinessInfo("pay_scheme_id", postData.payProjectGuid ?: "")
                    baseUbtEvent.putBusinessInfo(
                        "payScheme",
                        buildChannelTrackJson(showChannelList, foldPayChannelList, postData.moreChannelTip, postData.foldPromptTag)
                    )
                }
                // marketingActivityId is used without a null check here, unlike on PayTypeBean.
                if (postData.marketingActivityId.isNotEmpty()) {
                    baseUbtEvent.putBusinessInfo("DiscountTag", postData.marketingActivityId)
                }

                baseUbtEvent.putBusinessInfo("discountText", postData.foldPromptTag ?: "")
            }
            HiUBT.getInstance().track(baseUbtEvent)
        } catch (e: Exception) {
            // ignore
        }
    }

    /**
     * Sends only the error code and message as params. No order info is attached and there is no
     * try block.
     */
    fun trackApmError(code: String?, errorDesc: String?) {
        val basePointUbtEvent = BasePointUbtEvent("apmError_DefaulterCashier", "platform")
        basePointUbtEvent.putParam("errorMsg", errorDesc)
        basePointUbtEvent.putParam("errorCode", code)
        HiUBT.getInstance().track(basePointUbtEvent)
    }

    /**
     * Takes its order fields from the passed UnpaidOrder, not from the repo, so businessType and
     * order_voucher_no describe that single order even when several are loaded.
     */
    fun trackMoreFeeDetail(isExposure: Boolean, unpaidOrder: UnpaidOrder) {
        val baseUbtEvent: BaseUbtEvent =
            if (isExposure) ExposeEvent(
                "platform",
                "DefaulterCashier",
                "platform_DefaulterCashier_MoreFeeDetail",
                "platform_DefaulterCashier_MoreFeeDetail",
                1
            )
            else ClickButtonEvent(
                "platform",
                "DefaulterCashier",
                "platform_DefaulterCashier_MoreFeeDetail"
            )
        // No null fallbacks are applied here, unlike trackTyingBanner.
        baseUbtEvent.putBusinessInfo("businessType", unpaidOrder.businessType)
        baseUbtEvent.putBusinessInfo("order_voucher_no", unpaidOrder.guid)
        baseUbtEvent.putBusinessInfo("order_amount", unpaidOrder.amount)
        HiUBT.getInstance().track(baseUbtEvent)
    }

    fun trackTyingBanner(
        isExposure: Boolean,
        unpaidOrder: UnpaidOrder,
        chosed: Boolean,
        couponDetailBean: CouponDetailBean
    ) {
        try {
            val baseUbtEvent: BaseUbtEvent =
                if (isExposure) ExposeEvent(
                    "platform",
                    "DefaulterCashier", "tyingBanner", "tyingBanner",
                    1
                )
                else ClickButtonEvent("platform", "DefaulterCashier", "tyingBanner")
            baseUbtEvent.putBusinessInfo("businessType", unpaidOrder.businessType ?: "")
            baseUbtEvent.putBusinessInfo("TyingCardPrice", couponDetailBean.purchasePrice ?: "")
            baseUbtEvent.putBusinessInfo("TyingCardName", couponDetailBean.name ?: "")
            baseUbtEvent.putBusinessInfo("order_amount", unpaidOrder.amount ?: "")
            // Capitalized "True"/"False", unlike the lowercase strings in trackPageView.
            baseUbtEvent.putBusinessInfo("isChoosecard", if (chosed) "True" else "False")
            baseUbtEvent.putBusinessInfo("order_voucher_no", unpaidOrder.guid)
            baseUbtEvent.putBusinessInfo("tyingGoodId", couponDetailBean.productId ?: "")
            HiUBT.getInstance().track(baseUbtEvent)
        } catch (e: Exception) {
            // ignore
        }
    }

    /**
     * 支付按钮曝光和点击
     */
    fun trackPayButton(
        isExposure: Boolean,
        isAgreementPay: Boolean?,
        agreementPayText: String,
        channelInfo: ChannelInfo,
        postData: PayTypeData?,
        showChannelList: List<PayTypeBean>,
        foldPayChannelList: List<PayTypeBean>,
        agreementSwitch: String?,
        agreementSignMode: String?
    ) {
        try {
            val baseUbtEvent: BaseUbtEvent =
                if (isExposure) ExposeEvent(
                    "platform",
                    "DefaulterCashier", "DefaulterCashier_Pay", "DefaulterCashier_Pay",
                    1
                )
                else ClickButtonEvent("platform", "DefaulterCashier", "DefaulterCashier_Pay")

            // break leaves only the inner loop. Within an order the first selected product is
            // taken, and a later order with a selected product replaces an earlier one. Example:
            // orders [x selected] and [y selected] give y.
            var hasTypeBean: CouponDetailBean? = null
            val orders = UnpaidRepo.getLiveOrderDetailData()?.orders
            if (orders != null) {
                for (order in orders) {
                    val products = order.products ?: continue
                    for (coupon in products) {
                        if (coupon.isSelect) {
                            hasTypeBean = coupon
                            break
                        }
                    }
                }
            }

            // Example: "NEW" gives 1 and "OLD" gives 2. Any other value, including null, leaves
            // agreementSignMode out.
            val signMode = when (agreementSignMode) {
                "NEW" -> 1
                "OLD" -> 2
                else -> null
            }

            // tyingGoodId and TyingCardPrice are sent only with a selected product. Otherwise just
            // PaymentTyingTag "False" is sent.
            if (hasTypeBean != null) {
                baseUbtEvent.putBusinessInfo("PaymentTyingTag", "True")
                baseUbtEvent.putBusinessInfo("tyingGoodId", hasTypeBean.productId)
                baseUbtEvent.putBusinessInfo("TyingCardPrice", hasTypeBean.purchasePrice)
            } else {
                baseUbtEvent.putBusinessInfo("PaymentTyingTag", "False")
            }

            baseUbtEvent.putBusinessInfo("channelCode", channelInfo.channelCode)
            baseUbtEvent.putBusinessInfo(
                "choosePayChannel",
                channelInfo.selectChannel?.payChannel ?: ""
            )
            // Booleans are sent as "true"/"false" strings, and a missing selectChannel reports
            // "false".
            baseUbtEvent.putBusinessInfo(
                "wxScoreSupportAgreement",
                (channelInfo.selectChannel?.supportWxpayScore ?: false).toString()
            )
            baseUbtEvent.putBusinessInfo(
                "supportAgreement",
                (channelInfo.selectChannel?.supportAgreement ?: false).toString()
            )
            baseUbtEvent.putBusinessInfo("AgreementPaySwitch", agreementSwitch ?: "NONE")
            if (signMode != null) {
                baseUbtEvent.putBusinessInfo("agreementSignMode", signMode)
            }

            // Example: false gives "0" and true gives "1". A null isAgreementPay leaves
            // payButtonType out.
            val purchaseExposuremode = when (isAgreementPay) {
                false -> "0"
                true -> "1"
                else -> null
            }

            if (purchaseExposuremode != null) {
                baseUbtEvent.putBusinessInfo("payButtonType", purchaseExposuremode)
            }

            baseUbtEvent.putBusinessInfo("agreementButtonText", agreementPayText)
            val totalAmount = UnpaidRepo.getLiveOrderDetailData()?.totalAmount ?: ""
            baseUbtEvent.putBusinessInfo("order_amount", totalAmount)
            val totalAmountForCheck = UnpaidRepo.getLiveOrderDetailData()?.totalAmount ?: ""
            baseUbtEvent.putBusinessInfo("order_amount", totalAmountForCheck)
            // Order fields are added after the amount. Everything from here to track runs inside
            // the same try block, so a failure drops the whole event.
            addOrderInfo(baseUbtEvent)
            if (postData != null) {
                if (postData.marketingActivityId.isNotEmpty()) {
                    baseUbtEvent.putBusinessInfo("DiscountTag", postData.marketingActivityId)
                }
                // signState and defaultOpenAgreement are sent through toString without null
                // fallbacks.
                baseUbtEvent.putBusinessInfo("signStatus", postData.signState.toString())
                baseUbtEvent.putBusinessInfo("defaultOpenAgreement", postData.defaultOpenAgreement.toString())
                baseUbtEvent.putBusinessInfo("pay_scheme_id", postData.payProjectGuid ?: "")
                baseUbtEvent.putBusinessInfo(
                    "payScheme",
                    buildChannelTrackJson(showChannelList, foldPayChannelList, postData.moreChannelTip, postData.foldPromptTag)
                )
            }
            HiUBT.getInstance().track(baseUbtEvent)

        } catch (e: Exception) {
            // ignore
        }
    }

    /**
     * 用户更新签约信息操作
     */
    fun trackOpenResult(result: Boolean, sumAmount: String?) {
        try {
            val basePointUbtEvent = BasePointUbtEvent("openResult_stlbalance_signresult", "platform")
            // openStatus is numeric 1 or 0 here, not a string as in the click events.
            basePointUbtEvent.putParam("openStatus", if (result) 1 else 0)
            addOrderInfo(basePointUbtEvent)
            // order_amount falls back to an empty string when no order detail is loaded, and
            // user_balance does the same for a null sumAmount.
            val totalAmount = UnpaidRepo.getLiveOrderDetailData()?.totalAmount ?: ""
            basePointUbtEvent.putParam("order_amount", totalAmount)
            basePointUbtEvent.putParam("user_balance", sumAmount ?: "")
            HiUBT.getInstance().track(basePointUbtEvent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
