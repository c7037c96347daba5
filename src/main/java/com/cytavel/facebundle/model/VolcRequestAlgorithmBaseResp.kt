/*
 * Carries a status code and message, which default to 0 and empty.
 */
package com.cytavel.facebundle.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class VolcRequestAlgorithmBaseResp(
        val statusCode: Int = 0,
        val statusMessage: String = ""
)
