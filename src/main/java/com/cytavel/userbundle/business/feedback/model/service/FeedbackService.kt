package com.cytavel.userbundle.business.feedback.model.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.feedback.model.api.FeedBackNewRequest
import com.cytavel.userbundle.business.feedback.model.api.FeedbackUploadRequest
import com.cytavel.userbundle.business.feedback.model.api.GetBusinessDetail
import com.cytavel.userbundle.business.feedback.model.api.GetBusinessRequest
import com.cytavel.userbundle.business.feedback.model.entity.BizEntity
import com.cytavel.userbundle.business.feedback.model.entity.UploadResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/** The feedback pages' gateway actions. */
interface FeedbackService {

    /** The businesses feedback can be about, each with its common problems. */
    @POST
    fun getBusinessList(@Body request: GetBusinessRequest): Call<HiResponse<ArrayList<BizEntity>>>

    /** The common problems (labels) of one business. */
    @POST
    fun getBusinessLabels(@Body request: GetBusinessDetail): Call<HiResponse<ArrayList<String>>>

    /** Uploads one picture (its file's content, Base64); the answer is the picture's address. */
    @MustLogin
    @POST
    fun upload(@Body request: FeedbackUploadRequest): Call<HiResponse<UploadResult>>

    @MustLogin
    @POST
    fun submit(@Body request: FeedBackNewRequest): Call<HiResponse<String>>
}
