package com.cytavel.userbundle.remote.coupon

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.remote.coupon.model.entity.BikePromotion
import com.cytavel.userbundle.remote.coupon.model.entity.CouponPromotionRequest
import com.cytavel.userbundle.remote.coupon.model.entity.CouponPromotionTriggerRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The ride-fee promotion actions; each request names its action (@ActionValue) and goes as the body
 * of a bare POST to the platform gateway.
 */
interface CouponApi {
    /** Grants the promotion's coupons when the user qualifies; only success is read. */
    @POST
    fun checkTrigger(@Body request: CouponPromotionTriggerRequest): Call<HiResponse<Any>>

    /** The fee deduction rights offered for an order. */
    @POST
    fun queryPromotion(@Body request: CouponPromotionRequest): Call<HiResponse<BikePromotion>>
}
