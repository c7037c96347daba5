package com.cytavel.bifrost.reuqest

import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The decision-flow gateway call that lists the mini-programs to preload for the user's city. */
interface BifrostRequestService {
    @POST
    fun getPreloadList(@Body request: BifrostPreloadRequest): Call<HiResponse<BifrostPreloadResult>>
}

/** The decision flow's answer: outputs.result holds the app ids. */
class BifrostPreloadResult(val outputs: Outputs? = null) {
    class Outputs(val result: List<String>? = null)
}
