/*
 * Retrofit interface whose three POST calls each send a request object as the body and return an
 * RxJava Observable of HiResponse.
 */
package com.cytavel.userbundle.business.userinfoverify.phoneverify.captcha.api

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.captcha.model.api.GetCaptchaRequest
import com.cytavel.userbundle.business.captcha.model.api.GetImageCaptchaRequest
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo
import com.cytavel.userbundle.business.userinfoverify.phoneverify.model.api.CheckPhoneCodeAction

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

interface CaptchaApi {

    /**
     * 非图形验证安全环节获取验证码接口
     */
    @POST
    fun getCaptcha(@Body getCaptchaRequest: GetCaptchaRequest): Observable<HiResponse<CaptchaInfo>>

    /**
     * 图形验证安全环节获取验证码接口
     */
    @POST
    fun getImageCaptcha(@Body getCaptchaRequest: GetImageCaptchaRequest): Observable<HiResponse<CaptchaInfo>>

    /**
     * Sends a CheckPhoneCodeAction; the response payload is typed as Any, so callers get no typed
     * content.
     */
    @POST
    fun checkPhoneCode(@Body action: CheckPhoneCodeAction): Observable<HiResponse<Any>>
}
