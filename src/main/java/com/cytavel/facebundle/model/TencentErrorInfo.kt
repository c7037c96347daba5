package com.cytavel.facebundle.model

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The Tencent face SDK's error as bio.auth.callback reports it: domain, code, desc and reason.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class TencentErrorInfo(var domain: String? = null,
                       var code: String? = null,
                       var desc: String? = null,
                       var reason: String? = null) : Serializable
