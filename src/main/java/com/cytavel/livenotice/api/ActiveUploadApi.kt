/*
 * Retrofit service that POSTs a ThirdActiveUploadReq body and emits the wrapped HiResponse as an
 * RxJava Observable.
 */
package com.cytavel.livenotice.api

import com.cytavel.livenotice.api.req.ThirdActiveUploadReq
import com.cytavel.networking.http.core.HiResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface ActiveUploadApi {

    @POST
    fun uploadActive(@Body req: ThirdActiveUploadReq): Observable<HiResponse<Any>>
}
