/*
 * Extension functions on PayTypeBean decide how a payment option handles agreement signing and
 * Huabei installment selection. Every sign-related function takes the sign state from the bean
 * when isSign is true, and from the caller's signState argument otherwise. getSignStyle picks the
 * button style, shouldShowAgreementTag decides whether to show the tag, and
 * resolveAgreementChannel picks the channel code to pay with and whether paying also signs. The
 * selection helpers change the isCheck and selected flags in place, so their effects are seen by
 * anyone else holding the same bean.
 */
package com.cytavel.allpay.base.ext

import com.cytavel.allpay.base.model.SignStyleType
import com.cytavel.allpay.paycomponent.model.entity.HuaBeiInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean

/**
 * PayTypeBean 签约状态驱动的渠道选择逻辑
 */

/**
 * 返回 Pair：第一个值表示是否支付并签约，第二个值为最终确认支付的渠道 code。
 * 已签约或不支持签约时返回 Pair(false, channelCode)。
 * 需要签约但 agreementChannelCode 为空时，回退为 channelCode 且不签约。
 */
fun PayTypeBean.resolveAgreementChannel(
    isSign: Boolean,
    signState: Boolean
): Pair<Boolean, String> {
    // The default result is the plain channel code, with null turned into an empty string.
    var realChannelCode = channelCode.orEmpty()
    var isPayAndSign = false

    // For example, with isSign=true a bean whose signState is true counts as signed, whatever the
    // signState argument says.
    val realSignState = if (isSign) this.signState else signState

    // Only supportAgreement is checked here, so a bean that supports just supportWxpayScore
    // returns the plain channel even though getSignStyle may show a button for it.
    if(realSignState || !this.supportAgreement) {
        return Pair(isPayAndSign, realChannelCode)
    } else {
        // 未命中任何按钮模式时返回空渠道
        realChannelCode = ""
        // Model 2 (double button) signs only when payGuideSign is set.
        if (agreementButtonModel == 2) {
            if (this.agreementActionInfo.payGuideSign) {
                realChannelCode = this.agreementChannelCode.orEmpty()
                isPayAndSign = true
                // Example: agreementChannelCode null gives "", so the result becomes Pair(false,
                // channelCode) instead of signing on an empty channel.
                if (realChannelCode.isNullOrEmpty()) {
                    realChannelCode = channelCode.orEmpty()
                    isPayAndSign = false
                }
            } else {
                realChannelCode = channelCode.orEmpty()
                isPayAndSign = false
            }
        } else if (agreementButtonModel == 1) {
            // Model 1 with the tag shown and switchStates false pays without signing.
            if (this.agreementActionInfo.showAgreementTag && !this.switchStates) {
                realChannelCode = channelCode.orEmpty()
                isPayAndSign = false
            } else {
                // Reached when the tag is hidden or the switch is on.
                realChannelCode = this.agreementChannelCode.orEmpty()
                isPayAndSign = true
                if (realChannelCode.isNullOrEmpty()) {
                    realChannelCode = channelCode.orEmpty()
                    isPayAndSign = false
                }
            }
        }
    }
    // For any model other than 1 or 2, this returns Pair(false, "").
    return Pair(isPayAndSign, realChannelCode)
}

/**
 * 清除支付方式及所有子项的选中状态。
 */
fun PayTypeBean?.clearCheckedState() {
    if (this == null) return
    this.isCheck = false
    // Null lists are skipped, and each entry is cleared in place.
    this.subChannelList?.forEach { it.isCheck = false }
    this.fqInfos?.forEach { it.selected = false }
}

/**
 * 选中指定花呗分期，并将其余分期设为未选中。
 *
 * 步骤：
 *  1. 当前支付方式总是设为选中
 *  2. 遍历花呗分期列表，fqNum 匹配的设为选中，其余置为未选中
 *
 * @param huaBeiFqNum 要选中的分期期数，传入空则不处理分期
 */
fun PayTypeBean?.selectFqNum(huaBeiFqNum: String?) {
    if (this == null) return
    this.isCheck = true
    // isCheck is already set at this point, so the bean stays selected even when there are no
    // installments or no period number is given.
    if (this.fqInfos.isNullOrEmpty() || huaBeiFqNum.isNullOrEmpty()) return
    // A period number that matches no entry leaves every installment unselected.
    this.fqInfos?.forEach { it.selected = it.fqNum == huaBeiFqNum }
}
/**
 * 获取花呗分期列表中选中项的期数，无选中项时取第一项
 *
 * @return 选中项（或第一项）的期数字符串；无分期时返回 null
 */
fun PayTypeBean?.getSelectedFqNum(): String? {
    if (this == null) return null
    // This check keeps get(0) below from running on an empty list.
    if (this.fqInfos.isNullOrEmpty()) return null
    // This reads the selected fqInfos entry, and item 0 when none is selected.
    return this.fqInfos?.firstOrNull { it?.selected == true }?.fqNum ?: this.fqInfos?.get(0)?.fqNum
}

/**
 * 未签约、支持签约且无签约渠道 code 时，
 * 单按钮模式下开启签约标签与开关则返回 true
 */
fun PayTypeBean.shouldShowAgreementTag(isSign: Boolean, signState: Boolean): Boolean {
    val agreementChannel = this.agreementChannelCode.orEmpty()
    val supportAgreement = this.supportAgreement
    val supportWxpayScore = this.supportWxpayScore
    // Both branches use the same rules and differ only in where the sign state comes from.
    if (isSign) {
        if (this.signState) {
            return false
        } else if (!supportWxpayScore && !supportAgreement) {
            return false
        } else {
            // True exactly when resolveAgreementChannel, in model 1, falls back to channelCode
            // because agreementChannelCode is empty.
            return if (agreementChannel.isEmpty() && this.agreementButtonModel == 1 && this.agreementActionInfo.showAgreementTag && this.switchStates) true else false
        }
    } else {
        if (signState) {
            return false
        } else if (!supportWxpayScore && !supportAgreement) {
            return false
        } else {
            return if (agreementChannel.isEmpty() && this.agreementButtonModel == 1 && this.agreementActionInfo.showAgreementTag && this.switchStates) true else false
        }
    }
}
/**
 * Returns NONE when the bean is null, when the chosen sign state is signed, or when both support
 * flags are false.
 */
fun PayTypeBean?.getSignStyle(isSign: Boolean, signState: Boolean): SignStyleType {
    if (this == null) return SignStyleType.NONE
    if (isSign) {
        if (this.signState) {
            return SignStyleType.NONE
        } else if (!this.supportAgreement && !this.supportWxpayScore) {
            return SignStyleType.NONE
        } else {
            // Model 2 always gets the double button. Any other model gets the single button only
            // when showAgreementTag is set.
            if (this.agreementButtonModel == 2) {
                return SignStyleType.DOUBLE_BTN
            } else {
                if (this.agreementActionInfo.showAgreementTag) {
                    return SignStyleType.SINGLE_BTN
                }
                return SignStyleType.NONE
            }
        }
    } else {
        if (signState) {
            return SignStyleType.NONE
        } else if (!this.supportAgreement && !this.supportWxpayScore) {
            return SignStyleType.NONE
        } else {
            if (this.agreementButtonModel == 2) {
                return SignStyleType.DOUBLE_BTN
            } else {
                if (this.agreementActionInfo.showAgreementTag) {
                    return SignStyleType.SINGLE_BTN
                }
                return SignStyleType.NONE
            }
        }
    }
}
