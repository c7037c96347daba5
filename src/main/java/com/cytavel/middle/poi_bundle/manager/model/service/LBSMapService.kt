/*
 * Retrofit endpoints for driving routes, POI search and reverse geocoding. Every method is a POST
 * marked @MustLogin whose request object becomes the body and whose Call yields a HiResponse
 * holding a typed entity.
 */
package com.cytavel.middle.poi_bundle.manager.model.service

import com.cytavel.middle.poi_bundle.manager.model.api.DriveRouteEntity
import com.cytavel.middle.poi_bundle.manager.model.api.GetDriveRouteRequest
import com.cytavel.middle.poi_bundle.manager.model.api.PoiSearchEntity
import com.cytavel.middle.poi_bundle.manager.model.api.PoiSearchRequest
import com.cytavel.middle.poi_bundle.manager.model.api.RegeoCodeEntity
import com.cytavel.middle.poi_bundle.manager.model.api.RegeoCodeRequest
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface LBSMapService {
    @POST
    @MustLogin
    fun getDriveRoute(@Body request: GetDriveRouteRequest): Call<HiResponse<DriveRouteEntity>>

    @POST
    @MustLogin
    fun getPoiSearchResult(@Body request: PoiSearchRequest): Call<HiResponse<PoiSearchEntity>>

    /**
     * Like the other two methods, this returns an unexecuted Call, and callers must execute or
     * enqueue it to get the result.
     */
    @POST
    @MustLogin
    fun getRegeoCodeResult(@Body request: RegeoCodeRequest): Call<HiResponse<RegeoCodeEntity>>


}
