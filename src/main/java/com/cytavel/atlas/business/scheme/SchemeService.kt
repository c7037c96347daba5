package com.cytavel.atlas.business.scheme

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.versionupdate.model.api.VersionCheckRequest
import com.cytavel.userbundle.business.versionupdate.model.entity.VersionCheckResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The platform gateway's calls of the deep-link screens: the app's newest version, for a link
 * that needs a newer app than this one.
 */
interface SchemeService {

    @POST
    fun checkVersion(@Body request: VersionCheckRequest): Call<HiResponse<VersionCheckResult>>
}
