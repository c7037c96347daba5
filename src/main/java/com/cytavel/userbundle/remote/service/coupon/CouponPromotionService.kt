/*
 * Fetches coupon promotion data for a business type and order, optionally after a user and
 * location trigger check. When checkUser is true it reads the stored user guid and the last known
 * location, posts a trigger check, and pauses two seconds if that check succeeds. It then queries
 * the promotion and reports the JSON both through the callback and as the return value. Every
 * failure path calls the callback with null before returning null.
 */
package com.cytavel.userbundle.remote.service.coupon

import com.cytavel.user.service.services.coupon.CouponService
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.mapbundle.LocationManager2
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.user.service.services.marker.ServiceMarker
import com.cytavel.userbundle.remote.coupon.CouponApi
import com.cytavel.userbundle.remote.coupon.model.entity.CouponPromotionRequest
import com.cytavel.userbundle.remote.coupon.model.entity.CouponPromotionTriggerRequest
import com.cytavel.userbundle.service.PlatformServiceLocator
import kotlinx.coroutines.delay

class CouponPromotionService : ServiceMarker, CouponService {

    suspend fun triggerPromotion(checkUser: Boolean, businessType: String?, orderId: String?, activityId: String?, callback: ((String?) -> Unit)?): String? {
        if (checkUser) {
            //需要校验用户时先获取用户guid
            val userGuid = UserDbHelper.getInstance().getUserInfo().getGuid() ?: ""
            //没有用户信息直接返回
            if (userGuid.isEmpty()) {
                // A missing or empty guid ends the call before any network request, and the
                // callback gets null to match the return value.
                callback?.let { it(null) }
                return null
            }

            val currentLatLng = LocationManager2.getInstance().lastLatLng

            //调用触发校验接口
            val triggerRequest = CouponPromotionTriggerRequest(
                businessType.orEmpty(),
                orderId.orEmpty(),
                userGuid,
                activityId.orEmpty(),
                "0",
                currentLatLng.latitude.toString(),
                currentLatLng.longitude.toString(),
                ""
            )

            // Suspends until the trigger check answers; createService is called again for the
            // promotion query below.
            val triggerResponse = PlatformServiceLocator.createService(CouponApi::class.java).checkTrigger(triggerRequest).awaitHiResponse()

            //校验失败直接返回
            if (!triggerResponse.isSuccess) {
                // Invokes callback with null and returns.
                callback?.let { it(null) }
                return null
            }

            //成功时延迟2s
            delay(2000L)
        }

        //调用优惠券接口
        val request = CouponPromotionRequest().also {
            // Null arguments become empty strings here and in the trigger request, so these fields
            // are never sent as null.
            it.businessType = businessType.orEmpty()
            it.orderId = orderId.orEmpty()
        }

        val response = PlatformServiceLocator.createService(CouponApi::class.java).queryPromotion(request).awaitHiResponse()
        if (response.isSuccess) {
            // The callback gets the serialized data even when that text is empty, unlike the
            // return value below.
            callback?.let { it(JsonUtils2.toJson(response.data)) }
        } else {
            callback?.let { it(null) }
        }

        // The data is serialized again for the length check and for the result; a success whose
        // JSON text has length 0 returns null.
        return if (response.isSuccess && JsonUtils2.toJson(response.data).length > 0) {
            JsonUtils2.toJson(response.data)
        } else {
            null
        }
    }

}
