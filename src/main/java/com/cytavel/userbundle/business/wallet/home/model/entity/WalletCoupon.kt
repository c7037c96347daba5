/*
 * Serializable wallet coupon holder: optional coupon list and store, plus a count that defaults to
 * zero.
 */
package com.cytavel.userbundle.business.wallet.home.model.entity

import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponStoreBean
import java.io.Serializable

class WalletCoupon(var couponList: ArrayList<CouponBean>? = null
				   , var couponStore: CouponStoreBean? = null, var couponCount: Int = 0): Serializable {

}
