/*
 * Declares Retrofit endpoints for real-name certification and related account calls. Each method
 * is marked @MustLogin and posts its action object as the request body. The action classes carry
 * an @ActionValue name. Each response comes back wrapped in HiResponse, typed Any except for
 * certStatus and getUserFaceAuthInfo. Most methods return an RxJava Observable, but aliCheck1
 * returns a Retrofit Call instead.
 */
package com.cytavel.userbundle.account.model

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.account.model.api.AutonymAction
import com.cytavel.userbundle.account.model.api.AutonymAlipayAction
import com.cytavel.userbundle.account.model.api.AutonymRenameAction
import com.cytavel.userbundle.account.model.api.BindAliPayIdAction
import com.cytavel.userbundle.account.model.api.GetCertstatusAction
import com.cytavel.userbundle.account.model.api.NewAutonymAction
import com.cytavel.userbundle.account.model.entity.CertstatusInfo
import com.cytavel.userbundle.business.autonym.system.model.api.ConfirmAutonymAuthAction
import com.cytavel.userbundle.business.autonym.system.model.api.RenameConfirmAutonymAuthAction
import com.cytavel.userbundle.business.login.model.api.UserFaceAuthInfoNeedLoginAction
import com.cytavel.userbundle.business.login.model.entity.LoginFaceAuthInfo

import io.reactivex.Observable

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface AliService {
    @POST
    @MustLogin
    fun aliCheck(@Body autonymAction: AutonymAlipayAction): Observable<HiResponse<Any>>

    @POST
    @MustLogin
    fun sysCheck(@Body autonymAction: NewAutonymAction): Observable<HiResponse<Any>>

    /**
     * Takes the older AutonymAction, which adds againApproveFlag, while sysCheck takes
     * NewAutonymAction without that flag.
     */
    @POST
    @MustLogin
    fun oldSysCheck(@Body autonymAction: AutonymAction): Observable<HiResponse<Any>>

    /**
     * Sends the same body as aliCheck, but the caller runs it with Call.execute or enqueue rather
     * than by subscribing.
     */
    @POST
    @MustLogin
    fun aliCheck1(@Body autonymAction: AutonymAlipayAction): Call<HiResponse<Any>>

    @POST
    @MustLogin
    fun autonymRename(@Body autonymRenameAction: AutonymRenameAction): Observable<HiResponse<Any>>

    @POST
    @MustLogin
    fun renameConfirmSysCheck(@Body autonymAction: RenameConfirmAutonymAuthAction): Observable<HiResponse<Any>>

    @POST
    @MustLogin
    fun confirmSysCheck(@Body autonymAction: ConfirmAutonymAuthAction): Observable<HiResponse<Any>>

    /**
     * Sends the Alipay code with thirdPowerCode set to "1" unless the caller overrides it.
     */
    @POST
    @MustLogin
    fun bindAlipayAuthId(@Body bindAliPayIdAction: BindAliPayIdAction): Observable<HiResponse<Any>>


    @POST
    @MustLogin
    fun certStatus(@Body action: GetCertstatusAction): Observable<HiResponse<CertstatusInfo>>


    @POST
    @MustLogin
    fun getUserFaceAuthInfo(@Body action: UserFaceAuthInfoNeedLoginAction): Observable<HiResponse<LoginFaceAuthInfo>>
}
