/*
 * Declares a Retrofit call that posts a NotifyServiceApi body and emits the server's HiResponse
 * through an RxJava Observable.
 */
package com.cytavel.atlas.business.push.model

import com.cytavel.atlas.business.push.model.api.NotifyServiceApi
import com.cytavel.networking.http.core.HiResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface PushService {

    @POST
    fun pushClickApi(@Body serviceApi: NotifyServiceApi): Observable<HiResponse<Any>>
}
