/*
 * Holds one entry of a coupon list as a mutable, serializable bean that a multi-item list adapter
 * can show as either a coupon card or a banner card, with getItemType choosing between them from
 * bannerId alone.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytavel.magiccube.utils.StringUtils
import java.io.Serializable

/**
 * Only constructor properties take part in the generated equals, hashCode, copy and toString, so
 * couponTabItem, order and bannerId are left out.
 */
data class NewCouponBean(
        var guid: String? = "",
        var batchCode: String? = "",
        var propertyType: String? = "",
        var businessName: String? = "",
        var name: String? = "",
        var couponType: String? = "",
        var promoValue: String? = "",
        var unitName: String? = "", //单位（小时 天）
        var useLimitInfo: ArrayList<String>? = null,
        var effectiveTimeInfo: String? = "",
        var expireTimeStamp: Long? = null,
        var desc: String? = "",
        var targetUrl: String? = "",
        var couponCornerInfo: CouponCornerInfo? = null,
        var logo: String? = "",
        var couponCode: String? = "",
        var couponStatus: Int? = -1,
        var styleUrl: String = "",//后台下发的样式
        var businessTabName: String = "",//业务tab名称
        var businessKeyName: String = ""//业务code
) : MultiItemEntity, Serializable {
    companion object {
        const val COUPON = 1
        const val BANNER = 2
    }

    var couponTabItem: CouponTabItem? = null
    var order: Int = -1
    var bannerId: String? = "" //bannerId不为空时，该bean为banner卡片，否则为优惠券卡片

    /**
     * Because bannerId starts out empty, a new bean reports COUPON until bannerId is set.
     */
    override fun getItemType(): Int {
        return if (StringUtils.isNotEmpty(bannerId)) {
            BANNER
        } else {
            COUPON
        }
    }
}
