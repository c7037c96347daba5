package com.cytavel.userbundle.business.versionupdate

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.versionupdate.model.api.VersionCheckAction
import com.cytavel.userbundle.business.versionupdate.model.entity.VersionCheckResult

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The action object is the whole POST body. The reply comes back as an Observable stream that wraps
 * VersionCheckResult in HiResponse.
 */
interface VersionCheckApi {

    /**
     * 版本检查
     */
    @POST
    fun checkVersion(@Body action: VersionCheckAction): Observable<HiResponse<VersionCheckResult>>
}
