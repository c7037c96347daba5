/*
 * Carries one page of coupons with a last-page flag and store info, and flattens a CouponItem into
 * a string map of business fields; items with propertyType 5 get only id and name.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model.entity

import java.io.Serializable
import java.util.ArrayList
import kotlin.collections.HashMap

data class CouponListResult(var coupons: ArrayList<CouponItem>? = null,
                            var lastPage: Boolean = false,
                            var couponStore: CouponStoreBean? = null) : Serializable

/**
 * Null fields become empty strings; couponname uses name unless it is null or empty, then
 * couponName.
 */
fun CouponItem.getBusinessInfo() : HashMap<String,String> {
    if (this.propertyType==5){
        return hashMapOf(
                "couponid" to (this.guid ?: ""),//券id
                "couponname" to (if (name.isNullOrEmpty())this.couponName ?: "" else this.name ?: "")//券名称
        )
    }else{
        return hashMapOf(
                "couponid" to (this.guid ?: ""),//券id
                "couponname" to (if (this.name.isNullOrEmpty()) this.couponName ?: "" else this.name ?: ""),//券名称
                "couponamout" to StringBuilder().run {
                    // Either type equal to 2 makes it a discount, e.g. 8.5 gives "8.5折"; otherwise
                    // amount 10 gives "10元".
                    if (this@getBusinessInfo.couponCalculateType == 2 || this@getBusinessInfo.couponType == 2) {
                        append(this@getBusinessInfo.discount)
                        append('折')
                    } else {
                        append(this@getBusinessInfo.amount)
                        append('元')
                    }
                }.toString(),//券金额
                "uniqueuseport" to when (this.usePort) {
                    1 -> {
                        "app专享"
                    }
                    2 -> {
                        "支付宝专享"
                    }
                    3 -> {
                        "微信专享"
                    }
                    else -> {
                        "全平台"
                    }
                },//平台
                "jumpto_url" to (this.targetUrl ?: "")
        )
    }
}
