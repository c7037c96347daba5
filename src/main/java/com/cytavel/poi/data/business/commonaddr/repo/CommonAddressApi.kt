/*
 * Declares the POST endpoints for the user's frequent addresses: a cloud query, a list query,
 * delete, add and batch upload. Each call returns a Retrofit Call wrapping HiResponse, and
 * CommonAddressRemoteRepo gets an instance through RepoProvider and awaits it.
 */
package com.cytavel.poi.data.business.commonaddr.repo

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.poi.data.business.commonaddr.model.AddFrequentAddressReq
import com.cytavel.poi.data.business.commonaddr.model.BatchUploadAddressRequest
import com.cytavel.poi.data.business.commonaddr.model.DelAddressReq
import com.cytavel.poi.data.business.commonaddr.model.FrequentAddressCloudReq
import com.cytavel.poi.data.business.commonaddr.model.FrequentAddressGreyResult
import com.cytavel.poi.data.business.commonaddr.model.FrequentAddressReq
import com.cytavel.servicepoi.model.HLPHPOICommonAddressResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface CommonAddressApi {
    @MustLogin
    @POST
    fun queryFrequentAddressCloud(@Body req: FrequentAddressCloudReq?): Call<HiResponse<FrequentAddressGreyResult>>

    @MustLogin
    @POST
    fun queryFrequentAddress(@Body req: FrequentAddressReq?): Call<HiResponse<HLPHPOICommonAddressResult>>

    /**
     * The body type is Any, so callers only see success or failure, not data.
     */
    @MustLogin
    @POST
    fun deleteAddress(@Body req: DelAddressReq?): Call<HiResponse<Any>>

    @MustLogin
    @POST
    fun addFrequentAddress(@Body req: AddFrequentAddressReq?): Call<HiResponse<Any>>

    @MustLogin
    @POST
    fun batchUploadAddress(@Body request: BatchUploadAddressRequest?): Call<HiResponse<Any>>


}
