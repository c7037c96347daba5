package com.rentatix.sinan.nps.engine.network

import com.cytavel.networking.http.core.HiResponse
import com.rentatix.sinan.nps.engine.network.model.NPSTemplateInfo
import com.rentatix.sinan.nps.engine.network.req.NPSCancelRequest
import com.rentatix.sinan.nps.engine.network.req.NPSSaveDataRequest
import com.rentatix.sinan.nps.engine.network.req.NPSTemplateRequest
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface NpsApiService {
    @POST
    fun send(@Body request: NPSSaveDataRequest): Observable<HiResponse<Any>>

    @POST
    fun send(@Body request: NPSCancelRequest): Observable<HiResponse<Any>>

    @POST
    fun send(@Body request: NPSTemplateRequest): Observable<HiResponse<NPSTemplateInfo>>
}
