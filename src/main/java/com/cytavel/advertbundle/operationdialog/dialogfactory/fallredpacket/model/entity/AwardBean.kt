package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity

import java.io.Serializable
import java.math.BigDecimal

/**
 * One prize of a red packet: a coupon (amount off with a threshold, a discount up to a cap, or a
 * variable amount), another award with its unit, or an image row; how many of it were won, its
 * texts, and the page that uses it.
 */
data class AwardBean(
    var prizeCode: String? = null,
    var awardType: Int = 0,
    var couponType: Int = 0,
    var worthSettingType: Int = 0,
    var worth: BigDecimal? = null,
    var upperWorth: String? = null,
    var couponThreshold: BigDecimal? = null,
    var discount: BigDecimal? = null,
    var maxDiscountAmount: BigDecimal? = null,
    var unit: Int = 0,
    var amount: Int = 0,
    var hitNum: Int = 0,
    var propertyName: String? = null,
    var subheading: String? = null,
    var comments: String? = null,
    var effectiveDesc: String? = null,
    var validTime: Int = 0,
    var iconUrl: String? = null,
    var adUrl: String? = null,
    var targetUrl: String? = null,
    var isShowGoToUseBtn: Boolean = false,
    var isTop: Boolean = false,
    var isTopImage: Boolean = false
) : Serializable
