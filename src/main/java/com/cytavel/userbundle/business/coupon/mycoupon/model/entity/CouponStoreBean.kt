/*
 * Serializable mutable holder of a store button's text, description and URL, each nullable.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.model.entity

import java.io.Serializable

data class CouponStoreBean(var buttonText: String? = null,
                           var buttonDesc: String? = null,
                           var url: String? = null) : Serializable
