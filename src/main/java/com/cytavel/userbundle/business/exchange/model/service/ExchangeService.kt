package com.cytavel.userbundle.business.exchange.model.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.exchange.model.api.ExchangeCardAction
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/** Redeems an exchange code for the signed-in user (user.account.exchange). */
interface ExchangeService {
    @POST
    @MustLogin
    fun exchange(@Body action: ExchangeCardAction): Observable<HiResponse<Any?>>
}
