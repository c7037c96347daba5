/*
 * Declares the Retrofit endpoints used to rebind or confirm an account's mobile number; each
 * method posts its action object as the request body. Validation returns an RxJava Observable,
 * while the four bind and cancel calls return a Call carrying LoginInfo, which callers await
 * inside a coroutine. Only the first two are marked @MustLogin.
 */
package com.cytavel.userbundle.business.changemobile

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.changemobile.model.api.AccountBindPhoneNumber
import com.cytavel.userbundle.business.changemobile.model.api.BindMobileForOffLineAction
import com.cytavel.userbundle.business.changemobile.model.api.ChangeMobileBindAction
import com.cytavel.userbundle.business.changemobile.model.api.ChangeMobileValidateAction
import com.cytavel.userbundle.business.changemobile.model.api.NewCancelRebindNoticeAction
import com.cytavel.userbundle.business.login.model.entity.LoginInfo

import io.reactivex.Observable

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface ChangeMobileService {

    /**
     * Not awaited by the presenter; it is the only endpoint here exposed as an Observable with an
     * untyped payload.
     */
    @POST
    @MustLogin
    fun validateChangeMobile(@Body action: ChangeMobileValidateAction): Observable<HiResponse<Any>>

    /**
     * The presenter awaits this call, and on success merges the returned LoginInfo into the stored
     * login record.
     */
    @POST
    @MustLogin
    fun bindNewMobile(@Body action: ChangeMobileBindAction): Call<HiResponse<LoginInfo>>

    @POST
    fun bindPhoneNumber(@Body action: AccountBindPhoneNumber): Call<HiResponse<LoginInfo>>

    @POST
    fun bindMobileOffline(@Body action: BindMobileForOffLineAction): Call<HiResponse<LoginInfo>>

    @POST
    fun cancelRebindNotice(@Body action: NewCancelRebindNoticeAction): Call<HiResponse<LoginInfo>>

}
