/*
 * Sends an ad request through the shared, lazily built API service and returns its possibly null
 * response.
 */
package com.cytavel.ads.dataservice.datafetcher

import com.cytavel.ads.dataservice.datafetcher.api.ServiceFactory
import com.cytavel.ads.dataservice.datafetcher.request.HBAdRequest

suspend fun loadAdContent(request:HBAdRequest)=ServiceFactory.apiService.loadAds(request)
