/*
 * Holds one coupon right as mutable fields; every field has an empty-string or zero default, so an
 * instance can be built with no arguments.
 */
package com.cytavel.userbundle.remote.coupon.model.entity

data class RightsDetail(

        var couponId: String = "",

        var amount: Float = 0f,

        var threshold: Float = 0f,

        var title: String = "",
        var effectiveStartDate: String = "",
        var effectiveEndDate: String = "",
        var comment: String = "",
        var rightsType: Int = 0,
        var rightsUnit: String = ""
)
