/*
 * Declares the Retrofit calls that post ID photos for text recognition and then post the reviewed
 * fields for confirmation.
 */
package com.cytavel.userbundle.business.certificatephone.datasource

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.certificatephone.model.api.UserConfirmPhotoIdAction
import com.cytavel.userbundle.business.certificatephone.model.api.UserOkrPhotoIdAction

import io.reactivex.Observable

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface CertificatePhotoIdService {

    /**
     * Returns a Call, so nothing is sent until the caller executes or enqueues it.
     */
    @POST
    fun ocrPhotoId(@Body action: UserOkrPhotoIdAction): Call<HiResponse<UserCertificatePhotoIdResult>>

    /**
     * Returns an Observable, and the response data is typed Any.
     */
    @POST
    fun confirmPhotoId(@Body action: UserConfirmPhotoIdAction): Observable<HiResponse<Any>>

}
