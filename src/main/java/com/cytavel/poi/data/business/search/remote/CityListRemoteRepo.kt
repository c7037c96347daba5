/*
 * Exposes the city-list endpoint as a suspend call. It gets the API from RepoProvider.searchRepo()
 * each time.
 */
package com.cytavel.poi.data.business.search.remote

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.poi.data.business.search.model.HLPHPOICityListRequest
import com.cytavel.poi.data.business.search.model.HLPHPOICityListResult
import com.cytavel.poi.data.repo.RepoProvider

object CityListRemoteRepo {
    suspend fun getCityList(request: HLPHPOICityListRequest?): HiResponse<HLPHPOICityListResult> {
        // This uses the function form of awaitHiResponse, which takes the Call as an argument,
        // rather than the extension form.
        return awaitHiResponse(RepoProvider.searchRepo().getCityList(request))
    }

}
