/*
 * Declares the Retrofit endpoints for real-name certification: fetching and setting certificates,
 * the rename and intercept checks, submitting authentication, manual person checks and fetching
 * the result. Each method posts one action object as the request body, gives no URL of its own in
 * @POST, and carries the @MustLogin marker. Each one returns either a Retrofit Call, which the
 * caller executes or enqueues, or an RxJava Observable.
 */
package com.cytavel.userbundle.business.autonym

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.autonym.person.model.api.AutonymPersonAction
import com.cytavel.userbundle.business.autonym.result.model.api.AutonymResultAction
import com.cytavel.userbundle.business.autonym.result.model.entity.AutonymResult
import com.cytavel.userbundle.business.autonym.status.model.api.AutonymCanRenameAction
import com.cytavel.userbundle.business.autonym.status.model.api.AutonymGetCertificateAction
import com.cytavel.userbundle.business.autonym.status.model.api.AutonymInterceptAction
import com.cytavel.userbundle.business.autonym.status.model.api.AutonymSetCertificateAction
import com.cytavel.userbundle.business.autonym.status.model.api.CertificateInfo
import com.cytavel.userbundle.business.autonym.status.model.api.InterceptIdCardInfo
import com.cytavel.userbundle.business.autonym.system.model.api.AutonymAuthAction
import com.cytavel.userbundle.business.login.model.entity.AuthInfo
import io.reactivex.Observable
import java.util.ArrayList
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface AutonymApi {
    @POST
    @MustLogin
    fun fetchCertificates(@Body action: AutonymGetCertificateAction): Call<HiResponse<ArrayList<CertificateInfo>>>

    @POST
    @MustLogin
    fun setCertificate(@Body action: AutonymSetCertificateAction):Call<HiResponse<Any>>

    /**
     * The payload is itself a HiResponse, so callers unwrap two levels.
     */
    @POST
    @MustLogin
    fun checkCanRename(@Body action: AutonymCanRenameAction):Call<HiResponse<HiResponse<Any>>>

    @POST
    @MustLogin
    fun checkIntercept(@Body action: AutonymInterceptAction):Observable<HiResponse<InterceptIdCardInfo>>

    @POST
    @MustLogin
    fun submitAuth(@Body request: AutonymAuthAction): Observable<HiResponse<AuthInfo>>

    /**
     * Sends the same request as submitAuth but returns it as a Call, for callers that do not use
     * RxJava.
     */
    @POST
    @MustLogin
    fun submitAuthCall(@Body request: AutonymAuthAction): Call<HiResponse<AuthInfo>>

    @POST
    @MustLogin
    fun submitPersonCheck(@Body request: AutonymPersonAction): Observable<HiResponse<Any>>

    @POST
    @MustLogin
    fun fetchResult(@Body request:AutonymResultAction):Observable<HiResponse<AutonymResult>>
}
