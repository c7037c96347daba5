/*
 * Turns each CommonAddressApi call into a suspend function. Each method fetches the API from
 * RepoProvider on every call, builds the Call with the given request, possibly null, and suspends
 * in awaitHiResponse until the HiResponse arrives. No caching, retry or state is kept here.
 */
package com.cytavel.poi.data.business.commonaddr.repo

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.poi.data.business.commonaddr.model.AddFrequentAddressReq
import com.cytavel.poi.data.business.commonaddr.model.BatchUploadAddressRequest
import com.cytavel.poi.data.business.commonaddr.model.DelAddressReq
import com.cytavel.poi.data.business.commonaddr.model.FrequentAddressCloudReq
import com.cytavel.poi.data.business.commonaddr.model.FrequentAddressGreyResult
import com.cytavel.poi.data.business.commonaddr.model.FrequentAddressReq
import com.cytavel.poi.data.repo.RepoProvider
import com.cytavel.servicepoi.model.HLPHPOICommonAddressResult

class CommonAddressRemoteRepo {
    suspend fun queryFrequentAddressCloud(req: FrequentAddressCloudReq?): HiResponse<FrequentAddressGreyResult> {
        return RepoProvider.commonAddressRepo().queryFrequentAddressCloud(req).awaitHiResponse()
    }

    suspend fun queryFrequentAddress(req: FrequentAddressReq?): HiResponse<HLPHPOICommonAddressResult> {
        return RepoProvider.commonAddressRepo().queryFrequentAddress(req).awaitHiResponse()
    }

    /**
     * The endpoint declares its body as Any, so the star-projected HiResponse only carries the
     * status. The same holds for add and batch upload below.
     */
    suspend fun deleteAddress(req: DelAddressReq?): HiResponse<*> {
        return RepoProvider.commonAddressRepo().deleteAddress(req).awaitHiResponse()
    }

    suspend fun addFrequentAddress(req: AddFrequentAddressReq?): HiResponse<*> {
        return RepoProvider.commonAddressRepo().addFrequentAddress(req).awaitHiResponse()
    }

    suspend fun batchUploadAddress(request: BatchUploadAddressRequest?): HiResponse<*> {
        return RepoProvider.commonAddressRepo().batchUploadAddress(request).awaitHiResponse()
    }

}
