/*
 * Works out payment-channel lookups, pay-button text and analytics fields for a cashier screen,
 * and writes them into UBT events with putBusinessInfo and putNonEmptyInfo. Each report method
 * takes an event and fills it from some mix of PayTypeData, the selected or target PayTypeBean,
 * and flags for foldability and prior selection. Most channel-specific choices are handed to
 * imported helpers such as getSignStyle, resolveAction and the ...ForAction functions.
 * reportPayEvent builds its payScheme field through buildPaySchemeJson, which serialises one map
 * per channel. The object keeps no state, so its methods can be called in any order.
 */
package com.cytavel.allpay.utils

import com.cytavel.allpay.base.ext.getSignStyle
import com.cytavel.allpay.base.ext.hasMarketingActivity
import com.cytavel.allpay.base.ext.marketingActivityIdForAction
import com.cytavel.allpay.base.ext.promoTagPrefixOrEmpty
import com.cytavel.allpay.base.ext.promoTagTopForAction
import com.cytavel.allpay.base.ext.realAmountForAction
import com.cytavel.allpay.base.ext.reducedAmountForAction
import com.cytavel.allpay.base.ext.resolveAction
import com.cytavel.allpay.base.ext.resolveAgreementChannel
import com.cytavel.allpay.base.ext.resolvePromoTag
import com.cytavel.allpay.base.ext.selectPromptTag
import com.cytavel.allpay.base.ext.putNonEmptyInfo
import com.cytavel.allpay.base.model.SignStyleType
import com.cytavel.allpay.base.model.entity.MoreChannelInfo
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.hiubt.event.BaseUbtEvent

/**
 * 支付方式工具类
 *
 * 提供支付方式相关的查询、构建、上报功能
 */
object PayChannelUtils {

    /**
     * 应用版本名（如 6.46.0_uat），取不到时为 null
     */
    @JvmStatic
    fun getVersionName(context: android.content.Context): String? {
        // Any exception from the package lookup gives null, and versionName itself may also be
        // null, so callers must handle a missing version either way.
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
    }

    // ==================== 公共查询方法 ====================

    /**
     * 查找支付方式在展示列表中的索引（包含子渠道匹配）
     *
     * @param currentChannel 目标支付方式
     * @param showChannelList 展示的支付方式列表
     * @return 如果找到返回索引，未找到返回 null
     */
    fun findChannelIndex(
        currentChannel: PayTypeBean,
        showChannelList: List<PayTypeBean>
    ): Int? {
        // A row matches when its own channelCode equals the target's or when any of its
        // sub-channels does, and the first match wins. For example, a list [A, B with subs X and
        // Y] and a target X give index 1, the parent's row. Kotlin == treats two null codes as
        // equal, so a target with a null code matches the first row whose code is also null.
        return showChannelList.withIndex().firstOrNull { (_, channel) ->
            channel.channelCode == currentChannel.channelCode ||
                    channel.subChannelList?.any { it.channelCode == currentChannel.channelCode } == true
        }?.index
    }

    /**
     * 解析 MarketingActivityId
     * 优先从渠道获取，渠道中为空则从 payData 获取
     *
     * @param channel 当前选中的支付方式
     * @param payData 支付数据
     * @return MarketingActivityId，如果都不存在返回 null
     */
    fun resolveMarketingActivityId(channel: PayTypeBean?, payData: PayTypeData?): String? {
        // An empty id on the channel falls through to payData just as a null one does. The payData
        // value is returned unchecked, so it may still be empty.
        return channel?.marketingActivityId?.takeIf { it.isNotEmpty() }
            ?: payData?.marketingActivityId
    }

    /**
     * 解析 channelCode（支持协议代扣场景）
     *
     * @param isTop 是否 top 位置
     * @param currentChannel 当前支付方式
     * @param isFoldable 是否可折叠
     * @param hasSetBefore 是否已选择过
     * @return channelCode
     */
    fun resolveChannelCode(
        isTop: Boolean?,
        currentChannel: PayTypeBean,
        isFoldable: Boolean,
        hasSetBefore: Boolean
    ): String {
        // Only an explicit false takes the plain channel code, with null mapped to "". A null
        // isTop goes the same way as true, taking the second element of the pair from
        // resolveAgreementChannel.
        return if (isTop == false) {
            currentChannel.channelCode ?: ""
        } else {
            resolveAgreementChannel(currentChannel, isFoldable, hasSetBefore).second
        }
    }

    /**
     * 解析支付按钮文案
     *
     * @param isFoldable 是否可折叠
     * @param hasSetBefore 是否已选择过
     * @param channel 当前支付方式
     * @return 支付按钮文案
     */
    fun resolvePayButtonText(isFoldable: Boolean, hasSetBefore: Boolean, channel: PayTypeBean?): String {
        // Only a DOUBLE_BTN style gives "直接支付". Every other result of getSignStyle falls back to
        // "去支付".
        return when (getSignStyle(channel, isFoldable, hasSetBefore)) {
            SignStyleType.DOUBLE_BTN -> "直接支付"
            else -> "去支付"
        }
    }

    // ==================== UBT 上报相关方法 ====================

    /**
     * 上报协议渠道按钮埋点
     *
     * 上报的 agreementButtonText 格式：
     * - 单按钮模式：agreementText
     * - 双按钮模式：signButtonTitle + "(" + agreementText + ")"
     *
     * @param event UBT 事件对象
     * @param isPayAction 支付按钮类型，true 上报 "1"，false 上报 "0"，null 不上报
     * @param isFoldable 是否可折叠
     * @param hasSetBefore 是否已选择过
     * @param channel 当前支付方式
     */
    fun reportAgreementChannelEvent(
        event: BaseUbtEvent,
        isPayAction: Boolean?,
        isFoldable: Boolean,
        hasSetBefore: Boolean,
        channel: PayTypeBean?
    ) {
        // This is null for styles other than SINGLE_BTN and DOUBLE_BTN, and in that case
        // agreementButtonText is not written at all.
        val buttonName = buildAgreementButtonText(isFoldable, hasSetBefore, channel)
        if (buttonName != null) {
            event.putBusinessInfo("agreementButtonText", buttonName)
        }
        // payButtonType is "0" for false and "1" for true. For null it is left off the event.
        val payType = when (isPayAction) {
            false -> "0"
            true -> "1"
            else -> null
        }
        if (payType != null) {
            event.putBusinessInfo("payButtonType", payType)
        }
    }

    /**
     * 上报签约信息埋点
     *
     * @param event UBT 事件对象
     * @param data 支付数据
     * @param channel 当前支付方式
     * @param isDialog 是否额外上报渠道签约能力及悦付激活状态
     */
    fun reportSignEvent(
        event: BaseUbtEvent,
        data: PayTypeData?,
        channel: PayTypeBean?,
        isDialog: Boolean
    ) {
        // When data is null, the user counts as neither signed nor multi-sign, and both flags feed
        // the switch and style lookups below.
        val signState = data?.signState == true
        val isMultiSign = data?.supportMultiSign == true
        val agreementActionInfo = channel?.agreementActionInfo
        // The multi-sign flag and sign state are passed as the second and third arguments of
        // getSignStyle and getSwitchStatus. The other methods pass isFoldable and hasSetBefore in
        // those positions.
        val switchStatus = getSwitchStatus(isMultiSign, signState, channel)
        val signStyle = getSignStyle(channel, isMultiSign, signState)
        // Single button maps to 1 and double button to 2. Any other style leaves agreementSignMode
        // unset.
        val signMode = when (signStyle) {
            SignStyleType.SINGLE_BTN -> 1
            SignStyleType.DOUBLE_BTN -> 2
            else -> null
        }
        val payDesc = channel?.agreementGuideText

        // signStatus is always written, as the string "true" or "false".
        event.putBusinessInfo("signStatus", signState.toString())
        event.putBusinessInfo("AgreementPaySwitch", switchStatus)
        if (signMode != null) {
            event.putBusinessInfo("agreementSignMode", signMode)
        }
        if (!payDesc.isNullOrEmpty()) {
            event.putBusinessInfo("agreementSignGuidanceCopy", payDesc)
        }
        // The upper limit is reported only when agreementActionInfo and its limit are both
        // non-null.
        agreementActionInfo?.agreementAmountUpperLimit?.let {
            event.putBusinessInfo("agreemenLimit", it)
        }
        // 协议渠道相关埋点
        event.putBusinessInfo("payGuideSign",
            if (agreementActionInfo?.payGuideSign == true) 1 else 0)
        // As with payGuideSign, a null agreementActionInfo or a null flag reports 0, so a missing
        // value and false look the same downstream.
        event.putBusinessInfo("agreementTagDefaultOpen",
            if (agreementActionInfo?.agreementTagDefaultOpen == true) 1 else 0)
        event.putBusinessInfo("showAgreementTag",
            if (agreementActionInfo?.showAgreementTag == true) 1 else 0)

        // Dialog callers also get the channel's capability flags as "true"/"false" strings, plus
        // the activation field below.
        if (isDialog) {
            val wxScoreSupportAgreement = channel?.supportWxpayScore == true
            val supportAgreement = channel?.supportAgreement == true
            event.putBusinessInfo("wxScoreSupportAgreement", wxScoreSupportAgreement.toString())
            event.putBusinessInfo("supportAgreement", supportAgreement.toString())

            // This takes the first channel carrying either month-pay code from the full channel
            // list, not just the selected channel.
            val helloMonthChannel = data?.channelList?.find {
                it.channelCode == PayTypeEnum.HELLO_MONTH.channelCode ||
                    it.channelCode == PayTypeEnum.HELLO_MONTH_PAY_AND_SIGN.channelCode
            }
            // With no month channel present, isYuefuActivated is omitted. Otherwise it is the
            // integer 1 when supportOpenHelloHuabeiMonthly is null and 0 when it is set, where
            // buildChannelParams writes the same rule as a string.
            if (helloMonthChannel != null) {
                event.putBusinessInfo(
                    "isYuefuActivated",
                    if (helloMonthChannel.supportOpenHelloHuabeiMonthly == null) 1 else 0
                )
            }
        }
        // Both fields need the full PayTypeData, so they are skipped entirely when data is null.
        if (data != null) {
            event.putBusinessInfo("isSupportAgreement", if (isSignable(data)) "1" else "0")
            event.putBusinessInfo("isSupportMoreChannelSign", if (data.supportMultiSign) "1" else "0")
        }
    }

    /**
     * 上报打底数据埋点
     *
     * @param event UBT 事件对象
     * @param payData 支付数据
     * @param channel 用于解析 MarketingActivityId 的支付方式
     * @param showChannelList 展示渠道列表
     * @param foldPayChannelList 折叠渠道列表
     * @param currentChannel 当前支付方式
     * @param foldChannelInfo 折叠渠道信息
     */
    fun reportPayEvent(
        event: BaseUbtEvent,
        payData: PayTypeData?,
        channel: PayTypeBean?,
        showChannelList: List<PayTypeBean>,
        foldPayChannelList: List<PayTypeBean>,
        currentChannel: PayTypeBean?,
        foldChannelInfo: MoreChannelInfo?
    ) {
        // A null payData turns both sign flags to false before the scheme list is built.
        event.putBusinessInfo(
            "payScheme",
            buildPaySchemeJson(
                isMultiSign = payData?.supportMultiSign == true,
                signState = payData?.signState == true,
                currentChannel,
                showChannelList,
                foldPayChannelList,
                foldChannelInfo
            )
        )
        // The scheme id and fold prompt fall back to empty strings rather than being omitted.
        event.putBusinessInfo("pay_scheme_id", payData?.payProjectGuid ?: "")
        event.putBusinessInfo("discountText", payData?.foldPromptTag ?: "")
        // DiscountTag is written only for a non-empty id, resolved channel-first and then from
        // payData.
        resolveMarketingActivityId(channel, payData)?.takeIf { it.isNotEmpty() }
            ?.let { event.putBusinessInfo("DiscountTag", it) }
        // Every balance-type or ALL_BALANCE_PAY channel writes user_balance in list order, with an
        // empty string when accountBalance is null.
        payData?.channelList?.forEach {
            if (it.isBalanceChannel() || it.channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode) {
                event.putBusinessInfo("user_balance", it.accountBalance ?: "")
            }
        }
        // A non-null current channel writes user_balance after the loop, so its value is the last
        // one written under that key.
        currentChannel?.let { event.putBusinessInfo("user_balance", it.accountBalance ?: "") }
        // 上报置顶策略下标和置顶通道码
        payData?.topChannelInfo?.topChannelStrategy?.let { event.putBusinessInfo("topupStrategyIndex", it) }
        payData?.topChannelInfo?.topChannelCode?.let { event.putBusinessInfo("topupChanelcode", it) }
    }

    /**
     * 上报资金余额相关字段
     *
     * @param event UBT 事件对象
     * @param payChannelData 支付数据
     */
    fun reportBalanceInfo(event: BaseUbtEvent, payChannelData: PayTypeData) {
        // 是否支持余额支付
        val hasBalancePay = hasAllBalancePay(payChannelData.channelList)
        event.putBusinessInfo("isSupportMerchantBalance", if (hasBalancePay) "1" else "0")

        // 余额支付渠道是否无需引导使用结算余额
        val balanceSigned = isBalanceSigned(payChannelData.channelList)
        // This is false both when the balance channel needs settlement guidance and when there is
        // no ALL_BALANCE_PAY channel at all.
        event.putBusinessInfo("isSignMerchantBalance", if (balanceSigned) "1" else "0")
    }

    /**
     * 上报优惠信息埋点
     *
     * isPayAction 为 null 时按签约样式决定上报当前 action 字段和/或签约字段；
     * 为 true 时上报当前 action 的优惠及实付金额；为 false 时以签约代扣的优惠及实付金额上报。
     *
     * @param event UBT 事件对象
     * @param isPayAction 支付按钮类型
     * @param isFoldable 是否可折叠
     * @param hasSetBefore 是否已选择过
     * @param channel 当前支付方式
     * @param targetChannel 目标支付方式
     * @param paramsAmount 金额
     */
    fun reportDiscountEvent(
        event: BaseUbtEvent,
        isPayAction: Boolean?,
        isFoldable: Boolean,
        hasSetBefore: Boolean,
        channel: PayTypeBean?,
        targetChannel: PayTypeBean?,
        paramsAmount: String
    ) {
        // With no target channel, the action is taken to be "PAY_ACTION". Otherwise resolveAction
        // chooses it from the fold and selection flags.
        val targetActionCode = targetChannel?.let { resolveAction(it, isFoldable, hasSetBefore) } ?: "PAY_ACTION"

        // 顶端优惠文案
        event.putNonEmptyInfo("cashier_tehui_text", targetChannel?.let { promoTagTopForAction(it, targetActionCode, channel) })

        // The style is taken from the target channel, not the current one, and it decides which
        // fields the null branch reports.
        val signStyle = getSignStyle(targetChannel, isFoldable, hasSetBefore)

        // 签约相关
        val signActivityId = targetChannel?.let { marketingActivityIdForAction(it, "SIGN_WITHHOLD_ACTION", channel) }
        // Sign values are always worked out for "SIGN_WITHHOLD_ACTION", whatever action is
        // current, so the sign-style branches can report them beside the pay values.
        val signReducedAmount = targetChannel?.let { reducedAmountForAction(it, "SIGN_WITHHOLD_ACTION", channel) }
        val signRealAmount = realAmountForAction(targetChannel, "SIGN_WITHHOLD_ACTION", paramsAmount, channel)
        // The amount-type label is null when there is no target channel or the action has no
        // marketing activity.
        val signAmountType = amountTypeLabel("SIGN_WITHHOLD_ACTION", targetChannel, channel)

        // 当前 action 相关
        val activityId = targetChannel?.let { marketingActivityIdForAction(it, targetActionCode, channel) }
        val reducedAmount = targetChannel?.let { reducedAmountForAction(it, targetActionCode, channel) }
        val realAmount = realAmountForAction(targetChannel, targetActionCode, paramsAmount, channel)
        val amountType = amountTypeLabel(targetActionCode, targetChannel, channel)

        // null reports by style. true sends current-action values plus actualPayAmount. false
        // sends the sign-withhold values under the same unsuffixed keys as true, so both outcomes
        // share one schema.
        when (isPayAction) {
            null -> {
                // 根据签约样式决定上报哪些字段
                var reportPay = true
                var reportSign = false
                // Worked cases: SINGLE_BTN with action SIGN_WITHHOLD_ACTION gives sign fields
                // only, and SINGLE_BTN with any other action gives pay fields only. DOUBLE_BTN
                // gives both, NONE gives pay only, and any other style gives neither.
                when (signStyle) {
                    SignStyleType.SINGLE_BTN -> {
                        if (targetActionCode == "SIGN_WITHHOLD_ACTION") {
                            reportSign = true
                            reportPay = false
                        }
                    }
                    SignStyleType.DOUBLE_BTN -> reportSign = true
                    SignStyleType.NONE -> {
                    }
                    else -> reportPay = false
                }
                if (reportPay) {
                    event.putNonEmptyInfo("discountId", activityId)
                    event.putNonEmptyInfo("cashier_tehui_type", amountType)
                    event.putNonEmptyInfo("discountAmount", reducedAmount)
                }
                if (reportSign) {
                    event.putNonEmptyInfo("discountIdSign", signActivityId)
                    event.putNonEmptyInfo("cashier_tehui_type_scene", signAmountType)
                    event.putNonEmptyInfo("discountAmountSign", signReducedAmount)
                }
            }
            true -> {
                event.putNonEmptyInfo("discountId", activityId)
                event.putNonEmptyInfo("cashier_tehui_type", amountType)
                event.putNonEmptyInfo("discountAmount", reducedAmount)
                event.putNonEmptyInfo("actualPayAmount", realAmount)
            }
            false -> {
                event.putNonEmptyInfo("discountId", signActivityId)
                event.putNonEmptyInfo("cashier_tehui_type", signAmountType)
                event.putNonEmptyInfo("discountAmount", signReducedAmount)
                event.putNonEmptyInfo("actualPayAmount", signRealAmount)
            }
        }
    }

    /**
     * 构建 pay_scheme JSON 字符串
     *
     * @param showChannelList 展示的支付方式列表
     * @param foldPayChannelList 折叠的支付方式列表
     * @param foldChannelInfo 折叠渠道信息
     * @return JSON 字符串
     */
    fun buildPaySchemeJson(
        isMultiSign: Boolean,
        signState: Boolean,
        currentChannel: PayTypeBean?,
        showChannelList: List<PayTypeBean>,
        foldPayChannelList: List<PayTypeBean>,
        foldChannelInfo: MoreChannelInfo?
    ): String {
        // The result decides whether folded channels appear at all. When the two lists share a
        // code, or the fold list is empty, only the visible channels are serialised.
        val hasCommon = hasCommonChannel(showChannelList, foldPayChannelList)
        val schemeList = mutableListOf<Any?>()

        showChannelList.forEach {
            // Visible channels always come first with isFold "0". The isMultiSign and signState
            // values fill buildChannelParams' isFoldable and hasSetBefore parameters.
            schemeList.add(buildChannelParams(isMultiSign, signState, currentChannel, it, false))
        }

        // A single summary entry for the fold group sits between the visible and folded channels,
        // and it is added only when real folded channels follow.
        if (!hasCommon && foldPayChannelList.isNotEmpty()) {
            schemeList.add(
                buildFoldChannelParams(foldChannelInfo)
            )
        }

        // Example: show [A, B] with fold [C] gives A, B, the fold entry, then C with isFold "1".
        // Show [A, B] with fold [B, C] gives just A and B.
        if (!hasCommon) {
            foldPayChannelList.forEach {
                schemeList.add(buildChannelParams(isMultiSign, signState, currentChannel, it, true))
            }
        }

        return JsonUtils2.toJson(schemeList)
    }

    /**
     * 判断展开列表中是否存在通用渠道
     * 通用：折叠渠道列表中是否存在与展开列表渠道相同的渠道；折叠列表为空时也视为 true
     *
     * @param showChannelList 展开支付方式列表
     * @param foldPayChannelList 折叠支付方式列表
     * @return true-表示有通用渠道
     */
    fun hasCommonChannel(
        showChannelList: List<PayTypeBean>,
        foldPayChannelList: List<PayTypeBean>
    ): Boolean {
        // An empty fold list counts as common, which suppresses both the fold entry and the folded
        // channels.
        if (foldPayChannelList.isEmpty()) return true

        // Only top-level channelCodes are compared, not sub-channels, and a shared null code also
        // counts as a match.
        return showChannelList.any { showChannel ->
            foldPayChannelList.any { foldChannel ->
                foldChannel.channelCode == showChannel.channelCode
            }
        }
    }

    // ==================== 私有工具方法 ====================

    /**
     * 构建折叠渠道参数映射
     *
     * @return 折叠渠道参数 Map
     */
    private fun buildFoldChannelParams(
        foldChannelInfo: MoreChannelInfo?,
    ): Map<String, String> {
        // The summary entry uses the fixed channelCode "-1" and isFold "0", and every text field
        // defaults to "" when foldChannelInfo or its field is null.
        return mutableMapOf<String, String>().apply {
            put("channel", foldChannelInfo?.title ?: "")
            put("channelCode", "-1")
            put("promptTag", foldChannelInfo?.foldPromptTag ?: "")
            put("payPromoTag", foldChannelInfo?.displayTag ?: "")
            put("isFold", "0")
        }
    }

    /**
     * 构建支付方式参数映射
     *
     * @param channel 支付方式
     * @param isFolded 是否为折叠列表中的渠道
     * @return 支付方式参数 Map
     */
    private fun buildChannelParams(
        isFoldable: Boolean,
        hasSetBefore: Boolean,
        currentChannel: PayTypeBean?,
        channel: PayTypeBean,
        isFolded: Boolean
    ): Map<String, String> {
        // channel, channelCode and isFold are always present, while promptTag and payPromoTag are
        // added only when non-empty.
        return mutableMapOf<String, String>().apply {
            put("channel", channel.payChannel ?: "")
            put("channelCode", channel.channelCode ?: "")
            val promptTag = selectPromptTag(channel, currentChannel)
            if (promptTag.isNullOrEmpty().not()) put("promptTag", promptTag!!)

            val tag = resolvePromoTag(channel, isFoldable, hasSetBefore, currentChannel)
            if (tag.isNullOrEmpty().not()) {
                // The value joins the prefix and the tag with a full-width bar. For example,
                // prefix "P" and tag "T" give "P｜T".
                put("payPromoTag", promoTagPrefixOrEmpty(channel) + "｜" + tag)
            }

            if (channel.channelCode == PayTypeEnum.HELLO_MONTH_PAY_AND_SIGN.channelCode ||
                channel.channelCode == PayTypeEnum.HELLO_MONTH.channelCode) {
                // 是否激活悦付 1:需要激活 0：已经激活
                put("isYuefuActivated", if (channel.supportOpenHelloHuabeiMonthly == null) "1" else "0")
            }
            // isFold follows the caller's flag only, not the channel's own data.
            put("isFold", if (isFolded) "1" else "0")
        }
    }

    /**
     * 构建协议渠道按钮文案
     *
     * 关系逻辑：
     * - 单按钮模式：agreementText
     * - 双按钮模式：signButtonTitle + "(" + agreementText + ")"
     *
     * @param isFoldable 是否可折叠
     * @param hasSetBefore 是否已选择过
     * @param channel 当前支付方式
     * @return 按钮文案，非签约场景返回 null
     */
    private fun buildAgreementButtonText(
        isFoldable: Boolean,
        hasSetBefore: Boolean,
        channel: PayTypeBean?
    ): String? {
        // Missing texts become empty strings, so a double-button channel with neither title nor
        // text yields "()".
        val signStyle = getSignStyle(channel, isFoldable, hasSetBefore)
        val agreementText = channel?.agreementText ?: ""
        val signButtonTitle = channel?.signButtonTitle ?: ""

        return when (signStyle) {
            SignStyleType.SINGLE_BTN -> {
                agreementText
            }
            // Example: title "Sign" and agreement text "Agree" give "Sign(Agree)".
            SignStyleType.DOUBLE_BTN -> {
                "$signButtonTitle($agreementText)"
            }
            else -> null
        }
    }

    /**
     * 获取金额类型标签文案
     *
     * @param actionKey action key
     * @param targetChannel 目标支付方式
     * @param currentChannel 当前支付方式
     * @return 标签文案（固定金额 / 随机区间）
     */
    private fun amountTypeLabel(
        actionKey: String,
        targetChannel: PayTypeBean?,
        currentChannel: PayTypeBean?
    ): String? {
        // There is no label without a target channel or a marketing activity for the given action.
        if (targetChannel == null || !hasMarketingActivity(targetChannel, actionKey, currentChannel)) return null
        val reduced = reducedAmountForAction(targetChannel, actionKey, currentChannel)
        val hasChange = !reduced.isNullOrEmpty()
        // A non-empty reduced amount counts as a fixed discount. A null or empty one is labelled
        // as a random range.
        return if (hasChange) "固定金额" else "随机区间"
    }

    /**
     * 获取签约状态
     *
     * @return "NONE", "ON", "OFF"
     */
    private fun getSwitchStatus(
        isMultiSign: Boolean,
        signState: Boolean,
        channel: PayTypeBean?
    ): String {
        // Only a non-null channel with SINGLE_BTN style reports ON or OFF, taken from
        // switchStates. Every other case reports "NONE".
        return if (channel == null) {
            "NONE"
        } else {
            val signStyle = getSignStyle(channel, isMultiSign, signState)
            if (signStyle != SignStyleType.SINGLE_BTN) {
                "NONE"
            } else if (channel.switchStates) {
                "ON"
            } else {
                "OFF"
            }
        }
    }

    /**
     * 判断用户是否可继续签约
     * 签约依据：协议签约、微信支付分签约
     *
     * @param data 支付方式数据
     * @return true:用户可继续签约
     */
    private fun isSignable(data: PayTypeData): Boolean {
        // In multi-sign mode, each channel is judged on its own signState. A channel with
        // sub-channels is judged only by them, ignoring its own flags, and it is signable when it
        // supports agreement or WeChat Pay Score and is unsigned. Example: subs X (signed) and Y
        // (unsigned, Pay Score) give true through Y.
        return if (data.supportMultiSign) {
            data.channelList?.any { channel ->
                val subChannels = channel.subChannelList
                val hasSignable = if (subChannels.isNullOrEmpty()) {
                    (channel.supportAgreement || channel.supportWxpayScore) &&
                            !channel.signState
                } else {
                    subChannels.any {
                        (it.supportAgreement || it.supportWxpayScore) && !it.signState
                    }
                }
                // In single-sign mode the account-level signState must be false, and then any
                // supporting channel or sub-channel is enough, whatever its own sign state. A null
                // channel list gives false in both modes.
                hasSignable
            } == true
        } else {
            (data.signState.not() && data.channelList?.any { channel ->
                val subChannels = channel.subChannelList
                if (subChannels.isNullOrEmpty()) {
                    channel.supportAgreement || channel.supportWxpayScore
                } else {
                    subChannels.any {
                        it.supportAgreement || it.supportWxpayScore
                    }
                }
            } == true)
        }
    }

    /**
     * 渠道列表中是否包含余额支付渠道
     */
    private fun hasAllBalancePay(channelList: List<PayTypeBean>?): Boolean {
        if (channelList.isNullOrEmpty()) return false
        // Only ALL_BALANCE_PAY counts here. Channels for which isBalanceChannel() is true but that
        // carry a different code do not make this true.
        return channelList.any { it.channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode }
    }

    /**
     * 第一个余额支付渠道是否无需引导使用结算余额，无余额支付渠道时返回 false
     */
    private fun isBalanceSigned(channelList: List<PayTypeBean>?): Boolean {
        if (channelList.isNullOrEmpty()) return false
        // If more than one channel has the ALL_BALANCE_PAY code, only the first is checked.
        val balanceChannel = channelList.firstOrNull {
            it.channelCode == PayTypeEnum.ALL_BALANCE_PAY.channelCode
        } ?: return false
        return !balanceChannel.needGuidUseSettleBal
    }

}
