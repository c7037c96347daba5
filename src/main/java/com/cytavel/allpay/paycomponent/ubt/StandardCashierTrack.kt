/*
 * Builds and sends user-behaviour tracking events for the standard cashier screen. Each public
 * method first picks an event type: exposure or click, page view or page leave, or a named point
 * event. It then fills the event with key/value business info taken from the payment request, the
 * channel-list response and the channels currently shown or folded. As its last step it hands the
 * event to the HiUbtManager singleton through trackEvent. The object keeps no state of its own, so
 * the methods can be called in any order. Shared field groups such as the pay-scheme JSON, sign
 * info and balance info come from PayChannelUtils helpers.
 */
package com.cytavel.allpay.paycomponent.ubt

import android.text.TextUtils
import com.cytavel.allpay.base.ext.promoTagPrefixOrEmpty
import com.cytavel.allpay.base.ext.putNonEmptyInfo
import com.cytavel.allpay.base.ext.resolveAgreementChannel
import com.cytavel.allpay.base.ext.resolvePromoTag
import com.cytavel.allpay.base.ext.shouldShowAgreementTag
import com.cytavel.allpay.base.model.entity.MarketingInfo
import com.cytavel.allpay.base.model.entity.MoreChannelInfo
import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.model.entity.CloseCashierModel
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.utils.JsonUtils2
import com.cytavel.allpay.utils.PayChannelUtils
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.hiubt.event.UbtPointEvent

/**
 * 标准收银台埋点
 */
object StandardCashierTrack {

    // 返回列表中第一个余额通道的通道编码
    private fun getBalanceChannel(list: List<PayTypeBean>?): String? {
        // A null list and an empty list both give null. The first match wins: for [card, balanceA,
        // balanceB] the result is balanceA's code.
        if (list.isNullOrEmpty()) return null
        list.forEach {
            // A channel counts as balance if it passes its own isBalanceChannel check or if its
            // code equals the ALL_BALANCE_PAY enum entry's code.
            if (it.isBalanceChannel() || it.channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode) {
                return it.channelCode
            }
        }
        // When no balance channel is found, the caller leaves the balanceChannelCode field out
        // entirely.
        return null
    }

    /**
     * 余额签约或者移出模块
     *
     * @param expose 是否为曝光埋点,true为曝光埋点，反之为点击埋点
     * @param request 支付请求实体
     * @param composeChannel 选中的通道信息-余额
     * @param payChannelData 请求通道接口返回的数据
     * @param showChannelList 展示的支付通道选项列表
     * @param btnText 余额模块按钮文案(点击埋点时传)
     */
    @JvmStatic
    fun trackBalanceSignExposeOrClick(
        expose: Boolean,
        request: StandardCashierRequest,
        composeChannel: PayTypeBean?,
        currentChannel: PayTypeBean,
        payChannelData: PayTypeData?,
        showChannelList: List<PayTypeBean>,
        foldPayChannelList: List<PayTypeBean>,
        btnText: String?,
        moreChannelTextPair: MoreChannelInfo?
    ) {
        // Any exception thrown while building or sending the event is caught and discarded. In
        // that case no event is sent and nothing reaches the caller.
        try {
            // expose chooses between an exposure event and a click event. Both carry the same
            // module id string, so the two kinds of record for this module share one key.
            val event: BaseUbtEvent =
                if (expose) ExposeEvent(
                    moduleName = "platform",
                    pageName = "StandardCashier",
                    eventId = "StandardCashier_MYbank_Sign",
                    moduleTitle = "StandardCashier_MYbank_Sign",
                    pv = 1
                ) else ClickButtonEvent(
                    moduleName = "platform",
                    pageName = "StandardCashier",
                    moduleId = "StandardCashier_MYbank_Sign"
                )
            event.putBusinessInfo("businessType", request.businessType)
            event.putBusinessInfo("business_operate_code", request.businessScene)
            event.putBusinessInfo("order_amount", request.payMoney)
            if (payChannelData != null) {
                // Each matching balance channel writes user_balance in turn, with a null balance
                // sent as an empty string. With more than one match, the later writes go to the
                // same key.
                payChannelData.channelList?.forEach {
                    if (it.isBalanceChannel() || it.channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode) {
                        event.putBusinessInfo("user_balance", it.accountBalance ?: "")
                    }
                }
                // The pay-scheme JSON is built only when the channel response exists. Here
                // composeChannel, not currentChannel, is passed as the current channel.
                val paySchemeJson = PayChannelUtils.buildPaySchemeJson(
                    isMultiSign = payChannelData.supportMultiSign,
                    signState = payChannelData.signState,
                    currentChannel = composeChannel,
                    showChannelList = showChannelList,
                    foldPayChannelList = foldPayChannelList,
                    foldChannelInfo = moreChannelTextPair
                )
                event.putBusinessInfo("payScheme", paySchemeJson)
            }
            if (!request.payList.isNullOrEmpty()) {
                // Only the first order's guid and orderId are reported. The isNullOrEmpty check
                // just above is what keeps the [0] index and the !! from failing.
                event.putBusinessInfo("order_voucher_no", request.payList!![0].guid)
                event.putBusinessInfo("business_trade_no", request.payList!![0].orderId)
            }
            // Unlike the scheme JSON, the discount tag is resolved from currentChannel and is
            // attempted even when payChannelData is null. It is written only when the resolved id
            // is non-empty.
            val activityId = PayChannelUtils.resolveMarketingActivityId(currentChannel, payChannelData)
            if (!activityId.isNullOrEmpty()) {
                event.putBusinessInfo("DiscountTag", activityId)
            }
            // Button text is attached only to click events, so exposures leave the text field out.
            // A null btnText is sent as an empty string.
            if (!expose) {
                event.putBusinessInfo("text", btnText ?: "")
            }
            // The event is handed off only after every field has been added, so all fields must be
            // put before this call.
            HiUbtManager.getInstance().trackEvent(event)
        } catch (e: Exception) {
        }
    }

    /**
     * 展开更多曝光和点击埋点
     *
     * @param expose
     * @param request
     * @param payChannelData
     * @param showChannelList
     * @param foldPayChannelList
     * @param composeChannel
     * @param clickPromptBtn
     * @param morePromptChannel
     * @param moreChannelInfo
     */
    @JvmStatic
    fun trackMoreViewExposeOrClick(
        expose: Boolean,
        request: StandardCashierRequest,
        payChannelData: PayTypeData?,
        showChannelList: List<PayTypeBean>,
        foldPayChannelList: List<PayTypeBean>,
        composeChannel: PayTypeBean?,
        clickPromptBtn: Boolean?,
        morePromptChannel: PayTypeBean?,
        moreChannelInfo: MoreChannelInfo?
    ) {
        // Unlike most sibling methods, this one has no try/catch. An exception from a
        // PayChannelUtils helper or from trackEvent therefore propagates to the caller.
        val event: BaseUbtEvent =
            if (expose) ExposeEvent(
                moduleName = "platform",
                pageName = "StandardCashier",
                eventId = "StandardCashier_More",
                moduleTitle = "StandardCashier_More",
                pv = 1
            ) else ClickButtonEvent(
                moduleName = "platform",
                pageName = "StandardCashier",
                moduleId = "StandardCashier_More"
            )
        // The pay-scheme JSON, scheme id and fold prompt text all need the response, so all three
        // are skipped together when it is null.
        if (payChannelData != null) {
            val paySchemeJson = PayChannelUtils.buildPaySchemeJson(
                isMultiSign = payChannelData.supportMultiSign,
                signState = payChannelData.signState,
                currentChannel = composeChannel,
                showChannelList = showChannelList,
                foldPayChannelList = foldPayChannelList,
                foldChannelInfo = moreChannelInfo
            )
            event.putBusinessInfo("payScheme", paySchemeJson)
            event.putBusinessInfo("pay_scheme_id", payChannelData.payProjectGuid)
            // A missing foldPromptTag is sent as an empty string, while payProjectGuid is passed
            // on as it is.
            event.putBusinessInfo("discountText", payChannelData.foldPromptTag ?: "")
        }
        if (!request.payList.isNullOrEmpty()) {
            event.putBusinessInfo("order_voucher_no", request.payList!![0].guid)
            event.putBusinessInfo("business_trade_no", request.payList!![0].orderId)
        }
        event.putBusinessInfo("order_amount", request.payMoney)
        event.putBusinessInfo("business_operate_code", request.businessScene)
        event.putBusinessInfo("businessType", request.businessType)
        // A null frontPageId is sent as an empty string under the key fromPage.
        event.putBusinessInfo("fromPage", request.frontPageId ?: "")
        // channel_code and isClickUse are added only when their arguments are given. For example,
        // clickPromptBtn = false gives isClickUse "0", and null leaves the field out.
        morePromptChannel?.let {
            event.putBusinessInfo("channel_code", it.channelCode)
        }
        clickPromptBtn?.let {
            event.putBusinessInfo("isClickUse", if (it) "1" else "0")
        }
        HiUbtManager.getInstance().trackEvent(event)
    }

    /**
     * 支付相关方法调用埋点
     *
     * @param techStack
     * @param businessType
     * @param businessScene
     * @param funcName 方法名
     * @param extra 需要额外参数的一些字段，以map的形式传递，没有就不传
     */
    @JvmStatic
    fun trackPayFunc(
        techStack: String,
        businessType: String?,
        businessScene: String?,
        funcName: String,
        extra: Map<String, Any>?
    ) {
        // Exceptions are caught and their stack trace is printed, so a failure only skips this one
        // event.
        try {
            // A point event is named only by event id and module, with no page name, unlike the
            // exposure and click events in this object.
            val event = UbtPointEvent(
                "triggerExpose_hybirdPayFunc",
                "platform"
            )
            event.putBusinessInfo("techStack", techStack)
            // TextUtils.isEmpty treats null and "" alike, so a blank business type or scene is
            // left out rather than sent empty.
            if (!TextUtils.isEmpty(businessType)) event.putBusinessInfo("businessType", businessType)
            if (!TextUtils.isEmpty(businessScene)) event.putBusinessInfo(
                "business_operate_code",
                businessScene
            )
            event.putBusinessInfo("funcName", funcName)
            // The extra map is serialized by JsonUtils2 into one JSON string stored under a single
            // key. A null map leaves the key out, but an empty map is still sent.
            if (extra != null) event.putBusinessInfo(
                "extra",
                JsonUtils2.toJson(extra)
            )
            HiUbtManager.getInstance().trackEvent(event)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 支付通道左侧banner展示与点击
     *
     * @param expose 是否为曝光埋点,true为曝光埋点，反之为点击埋点
     * @param request 支付请求实体
     * @param payTypeBean 提示选中的通道
     * @param payChannelData 请求通道接口返回的数据
     * @param showChannelList 展示的支付通道选项列表
     * @param foldPayChannelList 折叠的支付通道列表
     * @param composeChannel 余额合并支付通道
     * @param moreChannelInfo 更多支付左侧提示文案
     */
    @JvmStatic
    fun trackPromptTagExposeOrClick(
        expose: Boolean,
        request: StandardCashierRequest,
        payTypeBean: PayTypeBean,
        payChannelData: PayTypeData?,
        showChannelList: List<PayTypeBean>,
        foldPayChannelList: List<PayTypeBean>,
        composeChannel: PayTypeBean?,
        moreChannelInfo: MoreChannelInfo?
    ) {
        // There is no try/catch here either, so an exception from the helpers below reaches the
        // caller.
        val event: BaseUbtEvent =
            if (expose) ExposeEvent(
                moduleName = "platform",
                pageName = "StandardCashier",
                eventId = "platform_discount_txt",
                moduleTitle = "platform_discount_txt",
                pv = 1
            ) else ClickButtonEvent(moduleName = "platform", pageName = "StandardCashier", moduleId = "platform_discount_txt")
        //isFoldOpen 是否展示折叠后的数据
        event.putBusinessInfo("isFoldOpen", if (PayChannelUtils.hasCommonChannel(showChannelList, foldPayChannelList)) 1 else 0)
        //isDefaultFold 当前通道是否为折叠后的通道
        val isDefaultFold = foldPayChannelList.find { it.channelCode == payTypeBean.channelCode }
        // find returns the first folded channel with the same code. isDefaultFold is therefore 1
        // whenever payTypeBean's code appears anywhere in foldPayChannelList, and 0 otherwise.
        event.putBusinessInfo("isDefaultFold", if (isDefaultFold == null) 0 else 1)
        //isComposePay 是否展示余额通道
        event.putBusinessInfo("isComposePay", if (composeChannel?.composePaySwitch == null) 0 else 1)
        // payChannel is the code of the channel whose prompt tag is being tracked, not of the
        // compose channel.
        event.putBusinessInfo("payChannel", payTypeBean.channelCode)
        // A null response or a null flag reads as false, so the helpers below always get plain
        // booleans.
        val supportMultiSign = payChannelData?.supportMultiSign == true
        val signState = payChannelData?.signState == true
        // The scheme fields need the response and are skipped when it is null. Both text fields
        // send empty strings for null values.
        if (payChannelData != null) {
            event.putBusinessInfo("discountText", payChannelData.foldPromptTag ?: "")
            event.putBusinessInfo("pay_scheme_id", payChannelData.payProjectGuid ?: "")
            val paySchemeJson = PayChannelUtils.buildPaySchemeJson(
                isMultiSign = supportMultiSign,
                signState = signState,
                currentChannel = composeChannel,
                showChannelList = showChannelList,
                foldPayChannelList = foldPayChannelList,
                foldChannelInfo = moreChannelInfo
            )
            event.putBusinessInfo("payScheme", paySchemeJson)
        }
        // The compose-mode tag is used only when the channel supports compose pay and the balance
        // toggle on composeChannel is selected. For example, compose supported but
        // composeIvSelected false, or composeChannel null, falls back to promptTag.
        val promptTag = if (payTypeBean.isSupportComposePay() && composeChannel?.composeIvSelected == true) {
            payTypeBean.composePromptTag
        } else {
            payTypeBean.promptTag
        }
        event.putBusinessInfo("payChannelDiscountText", promptTag ?: "")
        // The rule link uses the same condition as the tag above. hasDiscountRule is 1 only when
        // the chosen url is non-empty.
        val promptTagUrl = if (payTypeBean.isSupportComposePay() && composeChannel?.composeIvSelected == true) {
            payTypeBean.composePromptTagUrl
        } else {
            payTypeBean.promptTagUrl
        }
        event.putBusinessInfo("hasDiscountRule", if (promptTagUrl.isNullOrEmpty()) 0 else 1)//是否有打开规则链接
        // Only the voucher number of the first order is sent here; business_trade_no is not added
        // by this method.
        if (!request.payList.isNullOrEmpty()) {
            event.putBusinessInfo("order_voucher_no", request.payList!![0].guid)
        }
        event.putBusinessInfo("business_operate_code", request.businessScene)
        event.putBusinessInfo("businessType", request.businessType)
        // 支付通道营销文案，格式为 前缀｜营销文案
        val discountText = resolvePromoTag(payTypeBean, supportMultiSign, signState, composeChannel)
        // The prefix and the promo text are joined with a full-width bar. For example, prefix
        // "Card" and text "Save 5" give "Card｜Save 5", and an empty prefix gives "｜Save 5".
        // Nothing is written when the text is null or empty.
        if (!discountText.isNullOrEmpty()) {
            val channelName = promoTagPrefixOrEmpty(payTypeBean)
            event.putBusinessInfo("cashier_tehui_text", channelName + "｜" + discountText)
        }
        // The event is sent with whichever optional fields above were added.
        HiUbtManager.getInstance().trackEvent(event)
    }

    /**
     * 请求支付通道接口失败上报
     *
     * @param request 支付实体请求类
     * @param code 错误码
     * @param msg 错误信息
     */
    @JvmStatic
    fun trackRequestGetPayChannelFail(request: StandardCashierRequest, code: Int, msg: String?) {
        // Any exception is caught and dropped, so nothing is sent if building or sending the event
        // fails.
        try {
            // The failure is recorded as a page-view event on a separate error page rather than on
            // the cashier page.
            val event: BaseUbtEvent =
                PageViewEvent("platform", "PaymentError")
            // The API name is a fixed string, so every event from this method carries the same
            // ApiName whatever the caller.
            event.putBusinessInfo("ApiName", "com.alphapay.getPayChannel")
            // The numeric code is sent as its decimal text, so 500 becomes "500". msg may be null
            // and is passed on unchanged.
            event.putBusinessInfo("ErrorCode", code.toString())
            event.putBusinessInfo("ErrorMsg", msg)
            event.putBusinessInfo("business_line_code", request.businessType)
            event.putBusinessInfo("business_operate_code", request.businessScene)
            event.putBusinessInfo("order_amount", request.payMoney)
            // fund_channels is always present, with an empty string as its value.
            event.putBusinessInfo("fund_channels", "")
            if (!request.payList.isNullOrEmpty()) {
                event.putBusinessInfo("order_voucher_no", request.payList!![0].guid)
                event.putBusinessInfo("business_trade_no", request.payList!![0].orderId)
            }
            HiUbtManager.getInstance().trackEvent(event)
        } catch (e: Exception) {
        }
    }

    /**
     * 收银台展示上报
     *
     * @param show 是否展示
     * @param request 支付请求的实体
     * @param currentChannel
     * @param payChannelData 支付通道实体
     * @param showChannelList 主样式展示的支付通道列表
     * @param foldPayChannelList 折叠样式展示的支付通道列表
     * @param composeChannel 余额合并支付通道
     * @param moreChannelInfo 更多通道左侧文案
     */
    @JvmStatic
    fun trackShowDialogEvent(
        show: Boolean,
        request: StandardCashierRequest,
        currentChannel: PayTypeBean?,
        payChannelData: PayTypeData?,
        showChannelList: List<PayTypeBean>,
        foldPayChannelList: List<PayTypeBean>,
        composeChannel: PayTypeBean?,
        moreChannelInfo: MoreChannelInfo?
    ) {
        // Any exception is caught and dropped, so nothing is sent if building or sending the event
        // fails.
        try {
            // show = true sends a page view for the cashier and false sends a page-leave event.
            // Both then receive the same fields.
            val event: BaseUbtEvent = if (show) {
                PageViewEvent("platform", "StandardCashier")
            } else {
                PageViewOutEvent("platform", "StandardCashier")
            }
            // reportSignEvent is called here with isDialog = false, while
            // trackSignPayExposeOrClick passes true for the same parameter.
            PayChannelUtils.reportSignEvent(
                event = event,
                data = payChannelData,
                channel = currentChannel,
                isDialog = false
            )
            event.putBusinessInfo("frontPageId", request.frontPageId ?: "")
            event.putBusinessInfo("order_amount", request.payMoney)
            if (!request.payList.isNullOrEmpty()) {
                event.putBusinessInfo("order_voucher_no", request.payList!![0].guid)
                event.putBusinessInfo("business_trade_no", request.payList!![0].orderId)
            }
            event.putBusinessInfo("business_operate_code", request.businessScene)
            event.putBusinessInfo("businessType", request.businessType)
            // default_paychannel is the selected channel's payChannel, or null when no channel is
            // selected.
            event.putBusinessInfo("default_paychannel", currentChannel?.payChannel)
            // The shared pay fields are built from the full set of shown, folded and compose
            // channels plus the fold hint.
            PayChannelUtils.reportPayEvent(event, payChannelData, currentChannel, showChannelList, foldPayChannelList, composeChannel, moreChannelInfo)
            // Here isComposePay only checks that composeChannel exists, whereas other methods
            // check its composePaySwitch. composePaySwitch comes from the response's composeSwitch
            // flag and is 0 when the response is null.
            event.putBusinessInfo("isComposePay", if (composeChannel == null) 0 else 1)
            event.putBusinessInfo("composePaySwitch", if (payChannelData?.composeSwitch == true) 1 else 0)
            // Balance info needs the response, so it is skipped when the response is null.
            if (payChannelData != null) {
                PayChannelUtils.reportBalanceInfo(event, payChannelData)
            }
            HiUbtManager.getInstance().trackEvent(event)
        } catch (e: Exception) {
        }
    }

    /**
     * 签约模块tab曝光与点击
     *
     * @param expose 是否为曝光埋点,true为曝光埋点，反之为点击埋点
     * @param clickPayBtn 点击的按钮类型（点击时校验）
     * @param request 支付请求实体
     * @param currentChannel 当前选中的支付通道
     * @param payChannelData 请求通道接口返回的数据
     * @param showChannelList 展示的支付通道选项列表
     * @param foldPayChannelList 支付通道折叠的列表
     * @param composeChannel 余额合并支付通道
     * @param moreChannelInfo 更多支付通道左侧提示文案
     */
    @JvmStatic
    fun trackSignPayExposeOrClick(
        expose: Boolean,
        clickPayBtn: Boolean?,
        request: StandardCashierRequest,
        currentChannel: PayTypeBean,
        payChannelData: PayTypeData?,
        showChannelList: List<PayTypeBean>,
        foldPayChannelList: List<PayTypeBean>,
        composeChannel: PayTypeBean?,
        moreChannelInfo: MoreChannelInfo?
    ) {
        // Any exception is caught and dropped, so nothing is sent if building or sending the event
        // fails.
        try {
            val event: BaseUbtEvent = if (expose) {
                ExposeEvent(
                    moduleName = "platform",
                    pageName = "StandardCashier",
                    eventId = "StandardCashier_SignPay",
                    moduleTitle = "StandardCashier_SignPay",
                    pv = 1
                )
            } else {
                ClickButtonEvent(moduleName = "platform", pageName = "StandardCashier", moduleId = "StandardCashier_SignPay")
            }
            // A null response or a null flag reads as false. These two booleans feed every
            // PayChannelUtils resolver called below.
            val signState = payChannelData?.signState == true
            val supportMultiSign = payChannelData?.supportMultiSign == true
            if (!request.payList.isNullOrEmpty()) {
                event.putBusinessInfo("order_voucher_no", request.payList!![0].guid)
                event.putBusinessInfo("business_trade_no", request.payList!![0].orderId)
            }
            event.putBusinessInfo("businessType", request.businessType)
            event.putBusinessInfo("business_operate_code", request.businessScene)
            event.putBusinessInfo("fromPage", request.frontPageId ?: "")
            // The reported channel code is derived by PayChannelUtils from clickPayBtn and the
            // sign flags rather than read straight from currentChannel.
            val channelCode = PayChannelUtils.resolveChannelCode(clickPayBtn, currentChannel, supportMultiSign, signState)
            event.putBusinessInfo("channelCode", channelCode)
            event.putBusinessInfo("choosePayChannel", currentChannel.payChannel)
            PayChannelUtils.reportPayEvent(event, payChannelData, currentChannel, showChannelList, foldPayChannelList, composeChannel, moreChannelInfo)
            event.putBusinessInfo("isFoldOpen", if (PayChannelUtils.hasCommonChannel(showChannelList, foldPayChannelList)) 1 else 0)
            // channelOrder is sent one-based, so position 0 becomes 1. A null index leaves the
            // field out.
            val positionIndex = PayChannelUtils.findChannelIndex(currentChannel, showChannelList)
            positionIndex?.let {
                event.putBusinessInfo("channelOrder", it + 1)
            }
            //支付折扣展示文案
            val discountContent = if (composeChannel?.composePaySwitch == true) currentChannel.composePromptTag else currentChannel.promptTag
            // The discount text follows the balance toggle: composePromptTag when composePaySwitch
            // is true, otherwise promptTag. A null value is sent as an empty string.
            event.putBusinessInfo("payDiscountText", discountContent ?: "")
            // The sign fields here are reported with the dialog flag set to true.
            PayChannelUtils.reportSignEvent(event, payChannelData, currentChannel, true)
            PayChannelUtils.reportAgreementChannelEvent(event, clickPayBtn, supportMultiSign, signState, currentChannel)
            //支付按钮文案
            val payBtnText = PayChannelUtils.resolvePayButtonText(supportMultiSign, signState, currentChannel)
            event.putBusinessInfo("payButtonName", payBtnText)
            event.putBusinessInfo("order_amount", request.payMoney)
            //是否展示余额合并支付
            event.putBusinessInfo("isComposePay", if (composeChannel?.composePaySwitch == null) 0 else 1)
            // isComposePay is 1 whenever the switch value exists, even when it is false, while
            // composePaySwitch is 1 only when the switch is true. For example, a switch of false
            // gives 1 and 0.
            event.putBusinessInfo("composePaySwitch", if (composeChannel?.composePaySwitch == true) 1 else 0)
            // Exposure and click events take different extra fields: an exposure adds a balance
            // channel code, a click adds payType and amounts.
            if (expose) {
                //如果余额合并支付，则获取余额通道ID
                if (composeChannel != null) {
                    // When a compose channel is present its own code is used. Otherwise the first
                    // balance channel in the response is looked up, and the field is left out if
                    // there is none.
                    event.putBusinessInfo("balanceChannelCode", composeChannel.channelCode)
                } else {
                    val balanceChannelCode: String? = getBalanceChannel(payChannelData?.channelList)
                    if (balanceChannelCode != null) {
                        event.putBusinessInfo("balanceChannelCode", balanceChannelCode)
                    }
                }
            } else {
                // payType is set only when clickPayBtn is non-null. It is "2" when clickPayBtn is
                // false or the channel shows an agreement tag, and otherwise "1" or "0" depending
                // on the first element of resolveAgreementChannel.
                if (clickPayBtn != null) {
                    if (clickPayBtn == false || currentChannel.shouldShowAgreementTag(supportMultiSign, signState)) {
                        event.putBusinessInfo("payType", "2") //协议说明文案
                    } else {
                        event.putBusinessInfo(
                            "payType",
                            if (currentChannel.resolveAgreementChannel(supportMultiSign, signState).first) "1" else "0"
                        ) //签约后支付按钮
                    }
                }

                //余额合并支付选中金额
                if (composeChannel?.composePaySwitch == true) {
                    // The selected balance amount is reported only while the compose switch is on.
                    // A null amount is sent as an empty string.
                    event.putBusinessInfo("balanceAmount", composeChannel.composeRealAmount ?: "")
                }

                //选中通道共担金额
                val channelAmount = if (composeChannel?.composePaySwitch == true) {
                    currentChannel.composeMarketingActivityId
                } else {
                    currentChannel.marketingActivityId
                }
                // channelAmount takes one of three values. It is the channel's realAmount when the
                // channel has an activity id for the current mode; otherwise the order amount when
                // the response has no activity id; otherwise the response's realAmount. For
                // example, no channel activity plus a response activity id gives
                // payChannelData.realAmount.
                val hasActivity = !channelAmount.isNullOrEmpty()
                event.putBusinessInfo(
                    "channelAmount",
                    if (hasActivity) {
                        currentChannel.realAmount ?: ""
                    } else {
                        if (payChannelData?.marketingActivityId.isNullOrEmpty()) {
                            request.payMoney
                        } else {
                            payChannelData?.realAmount ?: ""
                        }
                    }
                )
            }
            // Balance info is added for both exposures and clicks, but only when the response
            // exists.
            if (payChannelData != null) {
                PayChannelUtils.reportBalanceInfo(event, payChannelData)
            }
            // The discount fields get the same click flag and sign flags, plus the order amount
            // used as a fallback above.
            PayChannelUtils.reportDiscountEvent(event, clickPayBtn, supportMultiSign, signState, composeChannel, currentChannel, request.payMoney)
            HiUbtManager.getInstance().trackEvent(event)
        } catch (e: Exception) {
        }
    }

    /**
     * 余额签约结果埋点
     * @param success 是否签约成功
     * @param accountBalance 余额
     * @param request 支付实体类
     */
    fun trackBalanceSignResult(
        success: Boolean,
        accountBalance: String?,
        request: StandardCashierRequest
    ) {
        // Exceptions are caught and their stack trace is printed, so a failure only skips this one
        // event.
        try {
            val event =
                UbtPointEvent("openResult_stlbalance_signresult", "platform")
            // openStatus is sent as the number 1 or 0, not as a string.
            event.putBusinessInfo("openStatus", if (success) 1 else 0)
            if (!request.payList.isNullOrEmpty()) {
                event.putBusinessInfo("order_voucher_no", request.payList!![0].guid)
                event.putBusinessInfo("business_trade_no", request.payList!![0].orderId)
            }
            event.putBusinessInfo("businessType", request.businessType)
            event.putBusinessInfo("order_amount", request.payMoney)
            // A null balance is sent as an empty string, so the key is always present.
            event.putBusinessInfo("user_balance", accountBalance ?: "")
            HiUbtManager.getInstance().trackEvent(event)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 银行卡签约或者移除模块
     *
     * @param expose 是否为曝光埋点,true为曝光埋点，反之为点击埋点
     * @param request 支付请求实体
     * @param composeChannel 合并支付通道
     * @param payChannelData 请求通道接口返回的数据
     * @param showChannelList 展示的支付通道选项列表
     * @param foldPayChannelList 折叠的支付通道列表
     * @param btnText 点击埋点按钮文案
     * @param moreChannelTextPair 更多支付通道左侧提示文案
     */
    fun trackBindAccountExposeOrClick(
        expose: Boolean,
        request: StandardCashierRequest,
        composeChannel: PayTypeBean?,
        payChannelData: PayTypeData?,
        showChannelList: List<PayTypeBean>,
        foldPayChannelList: List<PayTypeBean>,
        btnText: String?,
        moreChannelTextPair: MoreChannelInfo?
    ) {
        // Any exception is caught and dropped, so nothing is sent if building or sending the event
        // fails.
        try {
            val event: BaseUbtEvent =
                if (expose) ExposeEvent(
                    moduleName = "platform",
                    pageName = "StandardCashier",
                    eventId = "platform_StandardCashier_gotiecard",
                    moduleTitle = "platform_StandardCashier_gotiecard",
                    pv = 1
                ) else ClickButtonEvent(
                    moduleName = "platform",
                    pageName = "StandardCashier",
                    moduleId = "platform_StandardCashier_gotiecard"
                )
            if (!request.payList.isNullOrEmpty()) {
                event.putBusinessInfo("order_voucher_no", request.payList!![0].guid)
                event.putBusinessInfo("business_trade_no", request.payList!![0].orderId)
            }
            // As in the balance module event, composeChannel is passed as the current channel for
            // the scheme JSON, which is built only when the response exists.
            if (payChannelData != null) {
                val paySchemeJson = PayChannelUtils.buildPaySchemeJson(
                    isMultiSign = payChannelData.supportMultiSign,
                    signState = payChannelData.signState,
                    currentChannel = composeChannel,
                    showChannelList = showChannelList,
                    foldPayChannelList = foldPayChannelList,
                    foldChannelInfo = moreChannelTextPair
                )
                event.putBusinessInfo("payScheme", paySchemeJson)
            }
            event.putBusinessInfo("businessType", request.businessType)
            event.putBusinessInfo("business_operate_code", request.businessScene)
            // Button text is attached only to click events, with null sent as an empty string.
            if (!expose) event.putBusinessInfo("text", btnText ?: "")
            HiUbtManager.getInstance().trackEvent(event)
        } catch (e: Exception) {
        }
    }

    /**
     * 结束标准收银台请求埋点，仅做上报不做处理
     */
    fun trackCloseCashier(
        model: CloseCashierModel,
        success: Boolean,
        errorCode: Int?,
        errorMsg: String?
    ) {
        // There is no try/catch here, so an exception from reading the model or from trackEvent
        // reaches the caller.
        val event =
            UbtPointEvent("StandardCashier_Closerequest", "platform")
        // Only the first order's guid is sent, and only when model.orders is non-null and
        // non-empty; the !! depends on this check.
        if (model.orders.isNullOrEmpty().not()) {
            event.putBusinessInfo("order_voucher_no", model.orders!![0].guid)
        }
        // Each nullable model field is sent as an empty string when null, so these three keys are
        // always present.
        event.putBusinessInfo("business_operate_code", model.scene ?: "")
        event.putBusinessInfo("business_line_code", model.businessType ?: "")
        event.putBusinessInfo("fromPage", model.fromPage ?: "")

        // errorCode and failingReason appear only on failure. A null code becomes -1 and a null
        // message becomes an empty string; for example, success = false with errorCode = null
        // gives errorCode -1.
        if (!success) {
            event.putBusinessInfo("errorCode", errorCode ?: -1)
            event.putBusinessInfo("failingReason", errorMsg ?: "")
        }
        // isSuccess is always sent, as the number 1 or 0, whether or not error fields were added.
        event.putBusinessInfo("isSuccess", if (success) 1 else 0)
        event.putBusinessInfo("CashierType", "StandardCashier")
        HiUbtManager.getInstance().trackEvent(event)
    }

    /**
     * 获取支付信息埋点
     * @param request 支付实体类
     * @param channelCode 通道code
     * @param payTypeBean 支付通道
     */
    fun trackGetPayMsg(request: StandardCashierRequest, channelCode: String, payTypeBean: PayTypeBean?) {
        // Exceptions are caught and their stack trace is printed, so a failure only skips this one
        // event.
        try {
            val event = UbtPointEvent(
                "triggerExpose_getPayMsg",
                "platform"
            )
            event.putBusinessInfo("businessType", request.businessType)
            event.putBusinessInfo("business_operate_code", request.businessScene)
            // choosePayChannel is null when payTypeBean is null. channelCode is the separately
            // passed code and may differ from the bean's own code.
            event.putBusinessInfo("choosePayChannel", payTypeBean?.payChannel)
            event.putBusinessInfo("channelCode", channelCode)
            if (!request.payList.isNullOrEmpty()) {
                event.putBusinessInfo("order_voucher_no", request.payList!![0].guid)
                event.putBusinessInfo("business_trade_no", request.payList!![0].orderId)
            }
            HiUbtManager.getInstance().trackEvent(event)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends one exposure event with the business type, the scheme id, the first order's voucher
     * number and the marketing activity id. The two nullable values go through putNonEmptyInfo
     * instead of putBusinessInfo. There is no try/catch, so any exception reaches the caller.
     */
    fun trackLockDiscountFail(
        request: StandardCashierRequest,
        marketingInfo: MarketingInfo?,
        payChannelData: PayTypeData?
    ) {
        val event = ExposeEvent(
            moduleName = "platform",
            pageName = "StandardCashier",
            eventId = "platform_lockdiscount_fail",
            moduleTitle = "platform_lockdiscount_fail",
            pv = 1
        )
        event.putBusinessInfo("businessType", request.businessType)
        event.putNonEmptyInfo("pay_scheme_id", payChannelData?.payProjectGuid)

        // payList is copied into a local val, so the null check smart-casts it and the index below
        // needs no !!.
        val payList = request.payList
        if (!payList.isNullOrEmpty()) {
            event.putBusinessInfo("order_voucher_no", payList[0].guid)
        }
        event.putNonEmptyInfo("discountId", marketingInfo?.marketingActivityId)
        HiUbtManager.getInstance().trackEvent(event)
    }

    /**
     * 查单结果轮训时间
     * @param action
     * @param channelCode 通道
     * @param requestCount 轮询次数
     * @param callResult 查单结果
     * @param requestTime 查单耗时(调用时长)
     *
     */
    fun trackResultInquireTime(
        action: String,
        channelCode: String,
        requestCount: Int,
        callResult: String, requestTime: String
    ) {
        // Values are sent exactly as passed: requestTime and callResult are already strings, and
        // requestCount goes in as an Int. There is no try/catch.
        val event = UbtPointEvent("PaymentResultinquire", "platform")
        event.putBusinessInfo("callduration", requestTime)
        event.putBusinessInfo("callresult", callResult)
        event.putBusinessInfo("Pollingtimes", requestCount)
        event.putBusinessInfo("channel_code", channelCode)
        event.putBusinessInfo("action", action)
        HiUbtManager.getInstance().trackEvent(event)
    }
}
