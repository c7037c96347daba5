/*
 * Suspend wrappers over the search-record endpoints. Search passes its request straight through.
 * The two history methods build their request from scene, role type, business type and one history
 * entry, then await the response.
 */
package com.cytavel.poi.data.business.search.remote

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.poi.data.business.search.model.HLPHPOIHistoryAddressInfo
import com.cytavel.poi.data.business.search.model.HLPHPOISearchRequest
import com.cytavel.poi.data.business.search.model.HLPHPOISetHistoryDestinationRequest
import com.cytavel.poi.data.business.search.model.HLPHPOIUpdateUserHistoryAddressRequest
import com.cytavel.poi.data.repo.RepoProvider
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.servicepoi.model.HLPHPOISearchResult

object SearchHistoryRemoteRepo {
    suspend fun searchAddress(request: HLPHPOISearchRequest?): HiResponse<HLPHPOISearchResult> {
        return RepoProvider.searchRecordRepo().searchAddress(request).awaitHiResponse()
    }

    suspend fun saveHistoryDestination(scene: Int, roleType: Int, info: HLPHPOIHistoryAddressInfo?, businessType: String?): HiResponse<*> {
        val request = HLPHPOISetHistoryDestinationRequest()
        request.setScene(scene)
        request.setRoleType(roleType)
        // The entry is sent as a JSON array holding exactly one element, even when info is null.
        request.setData(JsonUtils2.toJson(listOf(info)))
        request.setBusinessType(businessType)
        return RepoProvider.searchRecordRepo().saveHistoryDestination(request).awaitHiResponse()
    }

    /**
     * Fills the same four fields as saveHistoryDestination, but uses the update request type and
     * the update endpoint.
     */
    suspend fun updateHistoryAddress(scene: Int, roleType: Int, info: HLPHPOIHistoryAddressInfo?, businessType: String?): HiResponse<*> {
        val request = HLPHPOIUpdateUserHistoryAddressRequest()
        request.setScene(scene)
        request.setRoleType(roleType)
        request.setData(JsonUtils2.toJson(listOf(info)))
        request.setBusinessType(businessType)
        return RepoProvider.searchRecordRepo().updateHistoryAddress(request).awaitHiResponse()
    }


}
