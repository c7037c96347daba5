/*
 * Contract for external POI sources: a suspending search that returns its result wrapped in
 * HiResponse.
 */
package com.cytavel.servicepoi.model

import com.cytavel.networking.http.core.HiResponse

interface IHLPHPOIDataSource {

    suspend fun getPoiResult(params: HLPHPOISearchParams): HiResponse<HLPHPOISearchResult>

}
