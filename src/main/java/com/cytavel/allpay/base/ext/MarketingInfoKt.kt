/*
 * Builds the marketing display data for a payment channel. buildMarketingInfo first picks a sign
 * display style and an action string from the channel's flags. The action is one of "PAY_ACTION",
 * "PAY_SIGN_ACTION" or "SIGN_WITHHOLD_ACTION", and each per-action helper then reads the matching
 * field set of the PayTypeBean. When the compose bean has composePaySwitch on, most helpers skip
 * those per-action fields and return null or compose-specific values instead. The helpers hold no
 * state: they only read the beans and write into the MarketingInfo they are given. The top-level
 * wrappers at the end forward to the nullable-receiver extensions.
 */
package com.cytavel.allpay.base.ext

import com.cytavel.allpay.base.model.SignStyleType
import com.cytavel.allpay.base.model.entity.MarketingInfo
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.utils.JsonUtils2
import com.cytavel.allpay.utils.PayLogger
import com.cytavel.allpay.utils.normalizeDecimal

internal fun buildMarketingInfo(
    payTypeBean: PayTypeBean?,
    isBusinessWalletType: Boolean,
    isSign: Boolean,
    composePayTypeBean: PayTypeBean?,
    paramsAmount: String,
    shouldShowAgreementamountFlag: Boolean,
    isYxqPay: Boolean,
): MarketingInfo {
    val marketingInfo = MarketingInfo()
    // With no channel, both amounts equal the request amount and every other field keeps
    // MarketingInfo's defaults.
    if (payTypeBean == null) {
        marketingInfo.beforeAmount = paramsAmount
        marketingInfo.afterAmount = paramsAmount
    } else {
        val signStyleType = payTypeBean.getSignStyle(isBusinessWalletType, isSign)
        // resolveAction computes the same style again internally, so style and action always agree
        // for one set of flags.
        val action = payTypeBean.resolveAction(isBusinessWalletType, isSign)
        val realPayButtonTips: String?
        val realAgreementGuideTextFirst: String?
        when (signStyleType) {
            SignStyleType.DOUBLE_BTN -> {
                // In double-button mode the guide text is hidden whenever the current action has a
                // non-empty marketing activity id.
                realAgreementGuideTextFirst =
                    if (payTypeBean.hasMarketingActivity(action, composePayTypeBean)) {
                        null
                    } else {
                        payTypeBean.agreementGuideText
                    }

                val realPayButtonTipsFirst = payTypeBean.promoTagTopForAction(action, composePayTypeBean)
                val realPayButtonTipsSecond = payTypeBean.promoTagTopForAction(
                    "SIGN_WITHHOLD_ACTION", composePayTypeBean
                )
                // 当前动作没有顶部营销标签时，使用签约代扣动作的标签
                realPayButtonTips = if (realPayButtonTipsFirst.isNullOrEmpty()) {
                    realPayButtonTipsSecond
                } else {
                    realPayButtonTipsFirst
                }
            }

            SignStyleType.SINGLE_BTN -> {
                // This uses the same agreementChannelCode test as resolveAction. For
                // "PAY_SIGN_ACTION" the helper prefers paySignAgreementGuideText and falls back to
                // agreementGuideText when that is empty.
                if (payTypeBean.agreementChannelCode.isNullOrEmpty()) {
                    realAgreementGuideTextFirst = payTypeBean.agreementGuideTextForAction(
                        "SIGN_WITHHOLD_ACTION", composePayTypeBean
                    )
                } else {
                    realAgreementGuideTextFirst = payTypeBean.agreementGuideTextForAction(
                        "PAY_SIGN_ACTION", composePayTypeBean
                    )
                }
                realPayButtonTips = payTypeBean.promoTagTopForAction(action, composePayTypeBean)
            }

            SignStyleType.NONE -> {
                realPayButtonTips = payTypeBean.promoTagTopForAction(action, composePayTypeBean)
                realAgreementGuideTextFirst = null
            }

        }
        // This fills the amounts, promo and marketing types, activity id, button title and tips.
        // The lines after it set only the fields this call leaves alone, so the two steps do not
        // overwrite each other.
        payTypeBean.buildMarketingInfoWithAction(
            marketingInfo, action, composePayTypeBean, paramsAmount, shouldShowAgreementamountFlag, signStyleType
        )
        marketingInfo.promoTagTop = realPayButtonTips
        marketingInfo.promoTagPrefix = payTypeBean.promoTagPrefixOrEmpty
        marketingInfo.signTips = realAgreementGuideTextFirst
        marketingInfo.signBtnTitle = payTypeBean.signButtonTitle
        marketingInfo.agreementText = payTypeBean.agreementText
        marketingInfo.signDisplayType = signStyleType
        // The pretty-printed MarketingInfo is logged only when this is not a Yxq payment.
        if (!isYxqPay) {
            PayLogger.info("${JsonUtils2.toPrettyJson(marketingInfo)}")
        }
    }
    return marketingInfo
}

fun PayTypeBean.resolveAction(isBusinessWalletType: Boolean, isSign: Boolean): String {
    // For business wallets the bean's own signState wins over the isSign argument. Only the NONE
    // branch reads it.
    val signState = if (isBusinessWalletType) this.signState else isSign
    val signService = getSignStyle(isBusinessWalletType, isSign)
    return when (signService) {
        SignStyleType.DOUBLE_BTN -> {
            // Double-button mode only signs along with payment when the agreement action asks for
            // a pay guide sign and a channel code exists.
            if (agreementActionInfo.payGuideSign && !agreementChannelCode.isNullOrEmpty()) {
                "PAY_SIGN_ACTION"
            } else {
                "PAY_ACTION"
            }
        }

        SignStyleType.SINGLE_BTN -> {
            // Single-button mode returns "SIGN_WITHHOLD_ACTION" only here: there is no channel
            // code and switchStates is on.
            if (agreementChannelCode.isNullOrEmpty()) {
                if (switchStates) {
                    "SIGN_WITHHOLD_ACTION"
                } else {
                    "PAY_ACTION"
                }
            } else {
                if (switchStates) {
                    "PAY_SIGN_ACTION"
                } else {
                    "PAY_ACTION"
                }
            }
        }

        SignStyleType.NONE -> {
            // Example: with signState false, supportAgreement true, agreementButtonModel 1,
            // showAgreementTag false and a non-empty channel code, the result is
            // "PAY_SIGN_ACTION". Any other combination gives "PAY_ACTION".
            val hasAction = !signState && (supportAgreement || supportWxpayScore)
            if (agreementButtonModel == 1 && !agreementActionInfo.showAgreementTag && !agreementChannelCode.isNullOrEmpty() && hasAction) {
                "PAY_SIGN_ACTION"
            } else {
                "PAY_ACTION"
            }
        }
    }
}

/**
 * A null receiver returns null without logging.
 */
fun PayTypeBean?.resolvePromoTag(
    isBusinessWalletType: Boolean, isSign: Boolean, composePayTypeBean: PayTypeBean?,
): String? {
    if (this == null) return null
    val action = resolveAction(isBusinessWalletType, isSign)
    // 组合支付选中时不展示营销标签
    val promoTag = if (isSupportComposePay() && composePayTypeBean?.composeIvSelected == true) {
        null
    } else {
        // "SIGN_WITHHOLD_ACTION" has no promo tag, so it yields null.
        when (action) {
            "PAY_ACTION" -> payPromoTag
            "PAY_SIGN_ACTION" -> paySignPromoTag
            else -> null
        }
    }
    PayLogger.info("$payChannel($channelCode) promoTag=$promoTag")
    return promoTag
}

/**
 * Returns the compose prompt tag only while compose pay is supported and the compose checkbox is
 * selected. A null channel gives null.
 */
fun PayTypeBean?.selectPromptTag(composePayTypeBean: PayTypeBean?): String? {
    return this?.run {
        if (isSupportComposePay() && composePayTypeBean?.composeIvSelected == true) {
            this.composePromptTag
        } else {
            promptTag
        }
    }
}

fun PayTypeBean?.selectPromptTagUrl(composePayTypeBean: PayTypeBean?): String? {
    return this?.run {
        if (isSupportComposePay() && composePayTypeBean?.composeIvSelected == true) {
            this.composePromptTagUrl
        } else {
            promptTagUrl
        }
    }
}

/**
 * The hasAgreementInfo parameter receives buildMarketingInfo's shouldShowAgreementamountFlag.
 */
private fun PayTypeBean.buildMarketingInfoWithAction(
    marketingInfo: MarketingInfo, action: String, composePayTypeBean: PayTypeBean?,
    paramsAmount: String, hasAgreementInfo: Boolean, signDisplayType: SignStyleType,
) {
    val reducedAmount: String?
    var finallyPayBtnTitle: String?
    var payButtonTips: String?
    val yxqComposePaySwitch = composePayTypeBean?.composePaySwitch ?: false
    // Under compose pay the reduced amount, title and tips are all null, so any activity branch
    // below takes its no-reduction path.
    if (!yxqComposePaySwitch) {
        when (action) {
            "PAY_ACTION" -> {
                reducedAmount = this.reducedAmount
                finallyPayBtnTitle = this.payButtonTitle
                payButtonTips = this.payButtonText
            }

            "PAY_SIGN_ACTION" -> {
                reducedAmount = this.paySignReducedAmount
                finallyPayBtnTitle = this.paySignButtonTitle
                payButtonTips = this.paySignButtonText
            }

            else -> {
                reducedAmount = null
                finallyPayBtnTitle = null
                payButtonTips = null
            }
        }
    } else {
        reducedAmount = null

        finallyPayBtnTitle = null
        payButtonTips = null
    }
    // For "SIGN_WITHHOLD_ACTION" every helper here returns null, and afterAmount falls back to
    // paramsAmount.
    marketingInfo.promoType = promoTypeForAction(action, composePayTypeBean)
    marketingInfo.marketingType = marketingTypeForAction(action, composePayTypeBean)
    marketingInfo.marketingActivityId = marketingActivityIdForAction(action, composePayTypeBean)
    marketingInfo.beforeAmount = paramsAmount

    // afterAmount must be set before updatePayButtonTitle, which formats it into the title.
    marketingInfo.afterAmount = realAmountForAction(action, paramsAmount, composePayTypeBean)
    // isSmallMoney is three-state. It is true when there is an activity with a reduced amount,
    // false when there is an activity without one, and null when there is no activity.
    fun updatePayButtonTitle(isSmallMoney: Boolean?) {
        // The monthly-installment flag takes priority and blanks the title whatever the other
        // inputs are.
        if (supportOpenHelloHuabeiMonthly == true) {
            marketingInfo.payBtnTitle = ""
        } else if (hasAgreementInfo) {
            marketingInfo.payBtnTitle = "同意协议并支付¥${marketingInfo.afterAmount.normalizeDecimal()}"
            // Only this path keeps a strike-through price: the original request amount. Returning
            // early skips the reset to null below.
            if (isSmallMoney == true) {
                marketingInfo.priceLineAmount = paramsAmount.normalizeDecimal()
                return
            }
        } else {
            marketingInfo.payBtnTitle = if (isSmallMoney != null) {
                if (signDisplayType == SignStyleType.DOUBLE_BTN) {
                    finallyPayBtnTitle?.replace("", "")
                } else {
                    finallyPayBtnTitle
                }
            } else {
                val titlePrefix = if (signDisplayType == SignStyleType.DOUBLE_BTN) "" else ""
                titlePrefix + "" + marketingInfo.afterAmount.normalizeDecimal()
            }
        }
        // Every path that does not return early clears the strike-through price.
        marketingInfo.priceLineAmount = null
    }

    // Marketing content appears only when the action resolves to a non-empty activity id.
    if (!marketingInfo.marketingActivityId.isNullOrEmpty()) {
        if (!reducedAmount.isNullOrEmpty()) {
            marketingInfo.reducedAmount = reducedAmount
            updatePayButtonTitle(true)
            marketingInfo.payBtnTips = null
        } else {
            marketingInfo.reducedAmount = null
            updatePayButtonTitle(false)
            // Double-button mode never shows tips under the pay button. Single-button and none
            // modes show the action's button text.
            if (signDisplayType == SignStyleType.DOUBLE_BTN) {
                marketingInfo.payBtnTips = null
            } else {
                marketingInfo.payBtnTips = payButtonTips
            }
        }
    } else {
        marketingInfo.reducedAmount = null
        updatePayButtonTitle(null)
        marketingInfo.payBtnTips = null
    }
}

val PayTypeBean?.promoTagPrefixOrEmpty: String
    get() = this?.promoTagPrefix.orEmpty()

/**
 * Example: for "PAY_SIGN_ACTION" with no compose switch and an empty paySignRealAmount, the result
 * is paramsAmount. With the compose switch on, composeTotalRealAmount is used for any action.
 */
internal fun PayTypeBean?.realAmountForAction(
    action: String, paramsAmount: String, composePayTypeBean: PayTypeBean?,
): String {
    val amount = this?.let { payTypeBean ->
        when {
            composePayTypeBean?.composePaySwitch == true -> payTypeBean.composeTotalRealAmount
            action == "PAY_ACTION" -> payTypeBean.realAmount
            action == "PAY_SIGN_ACTION" -> payTypeBean.paySignRealAmount
            else -> null
        }
    }
    return if (amount.isNullOrEmpty()) paramsAmount else amount
}

/**
 * An empty reduced amount is turned into null, so callers only need a null check.
 */
internal fun PayTypeBean.reducedAmountForAction(
    action: String, composePayTypeBean: PayTypeBean?,
): String? {
    val amount = when {
        composePayTypeBean?.composePaySwitch == true -> null
        action == "PAY_ACTION" -> this.reducedAmount
        action == "PAY_SIGN_ACTION" -> this.paySignReducedAmount
        else -> null
    }
    return if (amount.isNullOrEmpty()) null else amount
}

internal fun PayTypeBean.marketingActivityIdForAction(
    action: String, composePayTypeBean: PayTypeBean?,
): String? {
    return when {
        // Under compose pay only "PAY_ACTION" has an activity id, taken from the compose-specific
        // field.
        composePayTypeBean?.composePaySwitch == true -> when (action) {
            "PAY_ACTION" -> this.composeMarketingActivityId
            else -> null
        }

        else -> when (action) {
            "PAY_ACTION" -> this.marketingActivityId
            "PAY_SIGN_ACTION" -> this.paySignMarketingActivityId
            else -> null
        }
    }
}

internal fun PayTypeBean.marketingTypeForAction(
    action: String, composePayTypeBean: PayTypeBean?,
): String? {
    return when {
        // This follows the same rule as the activity id: under compose pay only "PAY_ACTION" maps,
        // to composeMarketingType.
        composePayTypeBean?.composePaySwitch == true -> when (action) {
            "PAY_ACTION" -> this.composeMarketingType
            else -> null
        }

        else -> when (action) {
            "PAY_ACTION" -> this.marketingType
            "PAY_SIGN_ACTION" -> this.paySignMarketingType
            else -> null
        }
    }

}

internal fun PayTypeBean.promoTypeForAction(
    action: String, composePayTypeBean: PayTypeBean?,
): Int? {
    return when {
        // Compose pay hides promo type and top tag for every action.
        composePayTypeBean?.composePaySwitch == true -> null
        action == "PAY_ACTION" -> this.promoType
        action == "PAY_SIGN_ACTION" -> this.paySignPromoType
        else -> null
    }
}

internal fun PayTypeBean.promoTagTopForAction(
    action: String, composePayTypeBean: PayTypeBean?,
): String? {
    return when {
        composePayTypeBean?.composePaySwitch == true -> null
        action == "PAY_ACTION" -> this.payPromoTagTop
        action == "PAY_SIGN_ACTION" -> this.paySignPromoTagTop
        else -> null
    }
}

private fun PayTypeBean.agreementGuideTextForAction(
    action: String, composePayTypeBean: PayTypeBean?,
): String? {
    // Under compose pay the general guide text is returned for any action, including "PAY_ACTION",
    // which otherwise gives null.
    if (composePayTypeBean?.composePaySwitch == true) {
        return this.agreementGuideText
    }
    return when (action) {
        "PAY_SIGN_ACTION" -> if (this.paySignAgreementGuideText.isNullOrEmpty()) {
            this.agreementGuideText
        } else {
            this.paySignAgreementGuideText
        }

        "SIGN_WITHHOLD_ACTION" -> this.agreementGuideText
        else -> null
    }
}

/**
 * This is true exactly when marketingActivityIdForAction returns a non-empty id, so it follows the
 * same compose-pay rules.
 */
internal fun PayTypeBean.hasMarketingActivity(
    action: String, composePayTypeBean: PayTypeBean?,
): Boolean {
    return marketingActivityIdForAction(action, composePayTypeBean).isNullOrEmpty().not()
}

// The same rules called with the channel as the first argument.
@JvmName("resolvePromoTagOf")
fun resolvePromoTag(
    item: PayTypeBean?, isBusinessWalletType: Boolean, isSign: Boolean, composePayTypeBean: PayTypeBean?,
): String? = item.resolvePromoTag(isBusinessWalletType, isSign, composePayTypeBean)

@JvmName("selectPromptTagOf")
fun selectPromptTag(item: PayTypeBean?, composePayTypeBean: PayTypeBean?): String? =
    item.selectPromptTag(composePayTypeBean)

@JvmName("selectPromptTagUrlOf")
fun selectPromptTagUrl(item: PayTypeBean?, composePayTypeBean: PayTypeBean?): String? =
    item.selectPromptTagUrl(composePayTypeBean)

fun promoTagPrefixOrEmpty(item: PayTypeBean?): String = item.promoTagPrefixOrEmpty
