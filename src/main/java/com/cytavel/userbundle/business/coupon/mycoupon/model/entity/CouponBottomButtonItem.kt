/*
 * Mutable holder for a bottom button's icon, text, two URLs and id, all nullable.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model.entity

data class CouponBottomButtonItem(
        var icon: String? = null,
        var text: String? = null,//主文案
        var jumpUrl: String? = null,//跳转链接
        var targetUrl: String? = null,
        var id: String? = null
)
