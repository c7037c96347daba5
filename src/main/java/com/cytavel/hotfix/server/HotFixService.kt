package com.cytavel.hotfix.server

import com.cytavel.hotfix.entity.PatchInfo
import com.cytavel.hotfix.server.req.CheckHotFixReq
import com.cytavel.hotfix.server.req.UpdateHotFixReq
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The hot-fix server's calls (posted to HotFixConfig.serverUrl).
 */
interface HotFixService {
    @POST
    fun checkHotFix(@Body request: CheckHotFixReq): Call<HiResponse<PatchInfo>>

    @POST
    fun updateHotFix(@Body request: UpdateHotFixReq): Call<HiResponse<PatchInfo>>
}
