/*
 * Bundles per-provider initialization payloads for one face-auth request; every field is nullable
 * and defaults to null, so a request may carry any subset.
 */
package com.cytavel.facebundle.model

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class RequestData(val tencentRequestData: TencentRequestData? = null,
                       val aliClientInitData: AliRequestData? = null,
                       val helloBioAuthInitData: HelloBioAuthInitData? = null,
                       val commonInitData: CommonInitData? = null): Serializable
