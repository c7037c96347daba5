/*
 * Declares the Retrofit endpoints of the scan feature; each one sends its request object as the
 * POST body and gets a HiResponse back. fetchResult and checkBikeNo return RxJava Observables, so
 * their request goes out only when subscribed. The other four return a Call, which the caller must
 * execute or enqueue.
 */
package com.cytavel.platform.scan.internal.api

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.platform.scan.internal.fetchresult.model.GetResultRequest
import com.cytavel.platform.scan.internal.fetchresult.model.ServerResult
import com.cytavel.platform.scan.internal.manual.model.api.CheckBikeNoAction
import com.cytavel.platform.scan.internal.manual.model.api.ScanEventRequest
import com.cytavel.platform.scan.internal.manual.model.entity.CheckBikeNo
import com.cytavel.platform.scan.internal.publicity.api.model.PublicityEntity
import com.cytavel.platform.scan.internal.publicity.api.request.CloseTopPublicityRequest
import com.cytavel.platform.scan.internal.publicity.api.request.TopPublicityRequest
import com.cytavel.platform.scan.v2.request.GiftCardRequest

import io.reactivex.Observable

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * 扫码接口
 */
internal interface ScanApi {

    /**
     * Of the six endpoints, this is the only one that carries the MustLogin marker.
     */
    @POST
    @MustLogin
    fun fetchResult(@Body getResultRequest: GetResultRequest): Observable<HiResponse<ServerResult>>

    @POST
    fun checkBikeNo(@Body checkBikeNoAction: CheckBikeNoAction): Observable<HiResponse<CheckBikeNo>>

    @POST
    fun postScanEvent(@Body data: ScanEventRequest): Call<HiResponse<Any>>

    @POST
    fun closeTopPublicity(@Body data: CloseTopPublicityRequest): Call<HiResponse<Any>>

    @POST
    fun fetchTopPublicity(@Body data: TopPublicityRequest): Call<HiResponse<PublicityEntity>>

    @POST
    fun postGiftCard(@Body data: GiftCardRequest): Call<HiResponse<Any>>
}
