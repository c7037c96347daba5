package com.cytavel.ads.dataservice.datafetcher

import com.cytavel.ads.dataservice.datafetcher.request.HBAdRequest
import com.cytavel.ads.dataservice.model.HBAdContent
import com.cytavel.networking.http.core.HiResponse

/** Fetches ad content from the ad server (gateway action adx.ssp.show) for a request. */
object HBAdContentFetcher {
    suspend fun fetchRequest(request: HBAdRequest): HiResponse<HBAdContent>? {
        val task = HBAdFetchContentTask(arrayListOf(request))
        task.taskState = HBAdFetchTaskState.HBAdFetchTaskRunningState
        return try {
            loadAdContent(request)
        } finally {
            task.taskState = HBAdFetchTaskState.HBAdFetchTaskFinishedState
        }
    }
}
