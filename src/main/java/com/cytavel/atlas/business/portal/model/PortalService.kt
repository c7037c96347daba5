/*
 * Retrofit interface with two POST calls, each returning an RxJava Observable of a HiResponse
 * wrapper: one fetches the user config, the other the driver tab AB settings.
 */
package com.cytavel.atlas.business.portal.model

import com.cytavel.atlas.business.portal.model.api.DriverTabAbRequest
import com.cytavel.atlas.business.portal.model.api.UserConfigRequest
import com.cytavel.atlas.business.portal.model.entity.DriverAbConfig
import com.cytavel.atlas.business.portal.model.entity.UserConfig
import com.cytavel.networking.http.core.HiResponse

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface PortalService {

    @POST
    @MustLogin
    fun getUserConfig(@Body request: UserConfigRequest): Observable<HiResponse<UserConfig>>

    @POST
    fun getDriverTab(@Body request: DriverTabAbRequest): Observable<HiResponse<DriverAbConfig>>
}
