/*
 * Declares Retrofit calls for the balance and withdrawal screens. Each call posts an action object
 * as its body and wraps the result in HiResponse. Every call is marked @MustLogin.
 */
package com.cytavel.userbundle.business.balancedetail

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.platform.balance.model.api.GetDetailUrlAction
import com.cytavel.platform.balance.model.response.DetailUrlData
import com.cytavel.userbundle.business.balancedetail.model.api.BalanceDetailAction
import com.cytavel.userbundle.business.balancedetail.model.api.CheckAuthenticationAction
import com.cytavel.userbundle.business.balancedetail.model.api.WithdrawDetailAction
import com.cytavel.userbundle.business.balancedetail.model.entity.BalanceDetailEntity
import com.cytavel.userbundle.business.balancedetail.model.entity.CheckAuthenticationEntity
import com.cytavel.userbundle.business.balancedetail.model.entity.WithdrawDetailEntity
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface BalanceDetailApi {
    /**
     * The BalanceDetailAction body reads adCode and cityCode from LocationManager2 when it is
     * built, so the location must be known before this call.
     */
    @MustLogin
    @POST
    fun getBalanceDetail(@Body action: BalanceDetailAction): Observable<HiResponse<BalanceDetailEntity>>

    /**
     * CheckAuthenticationAction declares no fields of its own, so its body holds only what
     * BaseRequest2 supplies.
     */
    @MustLogin
    @POST
    fun checkAuthentication(@Body action: CheckAuthenticationAction): Observable<HiResponse<CheckAuthenticationEntity>>

    /**
     * This sends the same WithdrawDetailAction as getWithdrawDetail but returns a Call instead of an Observable,
     * so callers can use either form.
     */
    @MustLogin
    @POST
    fun getWithdrawDetailCall(@Body action: WithdrawDetailAction): Call<HiResponse<WithdrawDetailEntity>>

    /**
     * This is the Observable form, so no request runs until it is subscribed.
     */
    @MustLogin
    @POST
    fun getWithdrawDetail(@Body action: WithdrawDetailAction): Observable<HiResponse<WithdrawDetailEntity>>

    /**
     * The payload is a list of DetailUrlData, so an empty list is a valid result.
     */
    @MustLogin
    @POST
    fun getDetailUrl(@Body action: GetDetailUrlAction): Observable<HiResponse<List<DetailUrlData>>>
}
