/*
 * Retrofit service that posts a SwitchRequest and emits the wrapped SwitchResponse through an
 * RxJava Observable.
 */
package com.cytavel.userbundle.remote.service.pay.model

import com.cytavel.networking.http.core.HiResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface RechargeSwitchService {

    @POST
    @MustLogin
    fun getRechargeSwitch(
        @Body request : SwitchRequest
    ): Observable<HiResponse<SwitchResponse>>
}
