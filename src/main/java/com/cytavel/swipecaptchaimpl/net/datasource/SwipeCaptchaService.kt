/*
 * Declares the captcha HTTP calls as Retrofit POST methods, each sending its request object as the
 * JSON body and getting back a Call that wraps a HiResponse of the matching info type.
 * Implementations come from SwipeCaptchaNetClient.getService, and callers execute or enqueue the
 * returned Call themselves. Two calls serve the swipe flow (fetch captcha, send code) and two
 * serve the Geetest flow (fetch, then check).
 */
package com.cytavel.swipecaptchaimpl.net.datasource

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.swipecaptchaimpl.model.api.CheckGeetestCaptchaRequest
import com.cytavel.swipecaptchaimpl.model.api.GeetestCaptchaRequest
import com.cytavel.swipecaptchaimpl.model.api.SendCodeV3Request
import com.cytavel.swipecaptchaimpl.model.api.SlideCaptchaRequest
import com.cytavel.swipecaptchaimpl.model.entity.CheckGeetestCaptchaInfo
import com.cytavel.swipecaptchaimpl.model.entity.GeetestCaptchaInfo
import com.cytavel.swipecaptchaimpl.model.entity.SendCodeV3ResultInfo
import com.cytavel.swipecaptchaimpl.model.entity.SwipeCaptchaInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

internal interface SwipeCaptchaService {
    @POST
    fun getSwipeCaptcha(@Body request: SlideCaptchaRequest): Call<HiResponse<SwipeCaptchaInfo>>

    @POST
    fun sendCodeV3(@Body request: SendCodeV3Request): Call<HiResponse<SendCodeV3ResultInfo>>

    @POST
    fun getGeetestSwipeCaptcha(@Body request: GeetestCaptchaRequest): Call<HiResponse<GeetestCaptchaInfo>>

    @POST
    fun checkGeetestSwipeCaptcha(@Body request: CheckGeetestCaptchaRequest): Call<HiResponse<CheckGeetestCaptchaInfo>>
}
