/*
 * Request body for the exposure report, carrying the impression callback entries that are passed
 * to reportExposure.
 */
package com.cytavel.ads.dataservice.datafetcher.request

import com.cytavel.ads.base.http.request.BaseRequest
import com.cytavel.ads.base.http.request.info.ImpCallBackInfos
import com.cytavel.networking.http.core.ActionValue

@ActionValue("adx.ssp.callback")
class ReportRequest(var impCallBackInfos:List<ImpCallBackInfos>):BaseRequest()
