/*
 * Requests an OSS token for the given business code, which defaults to "1002" when none is passed.
 */
package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue(value = "rcp.oss.notcar.token")
@JsonIgnoreProperties(ignoreUnknown = true)
class VideoOSSRequest(var rcpOssBusinessCode: String = "1002"): SCCommonApiModel() {
}
