package com.cytavel.userbundle.business.login.api

import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.model.AccountDesensitizationInfo
import com.cytavel.userbundle.business.login.model.api.CheckIDCardInfoMatchAction
import com.cytavel.userbundle.business.login.model.api.ContinueLoginAction
import com.cytavel.userbundle.business.login.model.api.RebindMobileAction
import com.cytavel.userbundle.business.login.model.api.UserDesensitizationAction
import com.cytavel.userbundle.business.login.model.api.UserDesensitizationByPhoneAction
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigApolloAction
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.model.api.AuthAction
import com.cytavel.userbundle.business.login.model.api.CaptchaAction
import com.cytavel.userbundle.business.login.model.api.EntityVerifyLoginRequest
import com.cytavel.userbundle.business.login.model.api.ImageCaptchaAction
import com.cytavel.userbundle.business.login.model.api.LoginAction
import com.cytavel.userbundle.business.login.model.api.LoginAuthAction
import com.cytavel.userbundle.business.login.model.api.WeChatLoginAction
import com.cytavel.userbundle.business.login.model.api.SendCodeV3Request
import com.cytavel.userbundle.business.login.model.api.SlideCaptchaRequest
import com.cytavel.userbundle.business.login.model.api.ThirdAuthLoginAction
import com.cytavel.userbundle.business.login.model.api.VoiceVerificationCodeAction
import com.cytavel.userbundle.business.login.model.api.CheckWeChatSMSAction
import com.cytavel.userbundle.business.login.model.api.QuickLoginRequest
import com.cytavel.userbundle.business.login.model.api.RebuildAccountAction
import com.cytavel.userbundle.business.login.model.api.UserAuthVerificationAction
import com.cytavel.userbundle.business.login.model.api.GetUserFaceAuthInfoAction
import com.cytavel.userbundle.business.login.model.entity.LoginFaceAuthInfo
import com.cytavel.userbundle.business.login.model.entity.UserAuthVerificationInfo
import com.cytavel.userbundle.business.login.model.entity.WeChatSMSResult
import com.cytavel.userbundle.business.login.model.entity.AuthInfo
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.model.entity.SendCodeV3ResultInfo
import com.cytavel.userbundle.business.login.model.entity.SwipeCaptchaInfo
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The sign-in gateway actions; each request object names its action, every call is a bare POST
 * with the request as its body.
 */
interface LoginApi {
    @POST
    fun sendCodeV3(@Body request: SendCodeV3Request): Call<HiResponse<SendCodeV3ResultInfo>>

    @POST
    fun slideCaptcha(@Body request: SlideCaptchaRequest): Call<HiResponse<SwipeCaptchaInfo>>

    @POST
    fun getCaptcha(@Body request: CaptchaAction): Call<HiResponse<CaptchaInfo>>

    /** getCaptcha for the RxJava callers. */
    @POST
    fun sendCaptcha(@Body request: CaptchaAction): Observable<HiResponse<CaptchaInfo>>

    @POST
    fun getImageCaptcha(@Body request: ImageCaptchaAction): Call<HiResponse<CaptchaInfo>>

    /** getImageCaptcha for the RxJava callers. */
    @POST
    fun sendImageCaptcha(@Body request: ImageCaptchaAction): Observable<HiResponse<CaptchaInfo>>

    @POST
    fun sendVoiceCode(@Body request: VoiceVerificationCodeAction): Call<HiResponse<Any>>

    @POST
    fun login(@Body request: LoginAction): Call<HiResponse<LoginInfo>>

    @POST
    fun login(@Body request: LoginAuthAction): Call<HiResponse<LoginInfo>>

    @POST
    fun login(@Body request: WeChatLoginAction): Call<HiResponse<LoginInfo>>

    @POST
    fun verifyLogin(@Body request: EntityVerifyLoginRequest): Call<HiResponse<LoginInfo>>

    @POST
    fun thirdAuthLogin(@Body request: ThirdAuthLoginAction): Call<HiResponse<LoginInfo>>

    @POST
    fun getAuthInfo(@Body request: AuthAction): Call<HiResponse<AuthInfo>>

    @POST
    fun quickLogin(@Body request: QuickLoginRequest): Call<HiResponse<LoginInfo>>

    @POST
    fun rebuildAccount(@Body request: RebuildAccountAction): Call<HiResponse<LoginInfo>>

    @POST
    fun checkWeChatSms(@Body request: CheckWeChatSMSAction): Call<HiResponse<WeChatSMSResult>>

    @POST
    fun userAuthVerification(@Body request: UserAuthVerificationAction): Call<HiResponse<UserAuthVerificationInfo>>

    @POST
    fun getUserFaceAuthInfo(@Body request: GetUserFaceAuthInfoAction): Call<HiResponse<LoginFaceAuthInfo>>

    /** The "can't sign in?" list the sign-in pages show (config key login.encounter.problems). */
    @POST
    fun getLoginProblems(@Body request: UserConfigApolloAction): Call<HiResponse<MutableList<ProblemInfo>>>
    /** The typed name or phone matched with the id number (account retrieval, login risk check). */
    @POST
    fun checkIdCardInfoMatch(@Body request: CheckIDCardInfoMatchAction): Call<HiResponse<Any>>

    /** The masked accounts of an id number. */
    @POST
    fun userDesensitization(@Body request: UserDesensitizationAction): Call<HiResponse<MutableList<AccountDesensitizationInfo>>>

    /** The masked accounts of a phone (real-name switched off). */
    @POST
    fun userDesensitizationByPhone(@Body request: UserDesensitizationByPhoneAction): Call<HiResponse<MutableList<AccountDesensitizationInfo>>>

    /** Sign-in continued after the face check of a risky login. */
    @POST
    fun continueLogin(@Body request: ContinueLoginAction): Call<HiResponse<LoginInfo>>

    /** A retrieved account bound to a new phone. */
    @POST
    fun rebindMobile(@Body request: RebindMobileAction): Call<HiResponse<LoginInfo>>
}
