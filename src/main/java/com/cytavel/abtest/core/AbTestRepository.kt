/*
 * Wraps the AB test HTTP API in suspend functions. The constructor picks a base URL by environment
 * tag and builds the Retrofit service once. The two experiment fetches first overwrite the
 * request's location fields from AbTestContextHolder, then await the HiResponse. submitFeedback
 * and fetchExperimentInfo then reduce that response to plain values, while fetchExperiments
 * returns it whole.
 */
package com.cytavel.abtest.core

import com.cytavel.abtest.core.config.AbTestContextHolder
import com.cytavel.abtest.core.bean.AbFeedbackRequest
import com.cytavel.abtest.core.bean.AbRequest
import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.abtest.core.bean.ExperimentRespInfo
import com.cytavel.abtest.core.net.AbTestApi
import com.cytavel.abtest.core.net.AbTestUrlConfig
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.HttpSdk
import com.cytavel.networking.http.core.UrlTestMonitor
import com.cytavel.networking.http.core.awaitHiResponse

class AbTestRepository(envTag: String) {
    private val apiService: AbTestApi

    init {
        val urlProvider = AbTestUrlProvider(envTag)
        apiService = HttpSdk.createRetrofit(urlProvider).create(AbTestApi::class.java)
    }

    /**
     * Returns the response data only when isSuccess is true; any failed response yields null.
     */
    suspend fun submitFeedback(request: AbFeedbackRequest): String? {
        val response = apiService.submitFeedback(request)
        return response.awaitHiResponse()
            .takeIf { it.isSuccess }
            ?.data
    }

    suspend fun fetchExperiments(request: AbRequest): HiResponse<List<Experiment>> {
        // The request object is changed in place; with no context or no location info, the codes
        // become empty strings and the coordinates 0f.
        val context = AbTestContextHolder.getContext()
        request.adCode = context?.locationInfo?.adCode.orEmpty()
        request.cityCode = context?.locationInfo?.cityCode.orEmpty()
        request.lat = context?.locationInfo?.lat ?: 0f
        request.lng = context?.locationInfo?.lng ?: 0f

        val response = apiService.fetchExperiments(request)
        return response.awaitHiResponse()
    }

    suspend fun fetchExperimentInfo(request: AbRequest): ExperimentRespInfo {
        val context = AbTestContextHolder.getContext()
        request.adCode = context?.locationInfo?.adCode.orEmpty()
        request.cityCode = context?.locationInfo?.cityCode.orEmpty()
        request.lat = context?.locationInfo?.lat ?: 0f
        request.lng = context?.locationInfo?.lng ?: 0f

        val response = apiService.fetchExperimentInfo(request)
        // code is copied in every case, but only one of experiment (on success) or msg (on
        // failure) is filled in.
        return response.awaitHiResponse().let { hiResponse ->
            ExperimentRespInfo().also {
                it.code = hiResponse.code
                if (hiResponse.isSuccess) {
                    it.experiment = hiResponse.data
                } else {
                    it.msg = hiResponse.msg
                }
            }
        }
    }

    private class AbTestUrlProvider(private val envFlag: String) : UrlTestMonitor() {
        /**
         * A failed URL test is dropped here and changes nothing about what url() returns.
         */
        override fun onTestFailed() {
            // ignore
        }
        override fun url(): String {
            // An unknown envFlag falls back to the "pro" entry; if that entry is also missing, the
            // !! throws NullPointerException.
            return AbTestUrlConfig.urlMap[envFlag] ?: AbTestUrlConfig.urlMap["pro"]!!
        }
    }
}
