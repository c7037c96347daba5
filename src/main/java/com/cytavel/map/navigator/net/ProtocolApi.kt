package com.cytavel.map.navigator.net

import com.cytavel.map.navigator.protocol.model.api.AgreeProtocolRequest
import com.cytavel.networking.http.core.HiResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/** The navigation disclaimer: the user's consent to a protocol, by its guid. */
interface ProtocolApi {

    @POST
    fun confirmProtocol(@Body request: AgreeProtocolRequest): Observable<HiResponse<Any>>
}
