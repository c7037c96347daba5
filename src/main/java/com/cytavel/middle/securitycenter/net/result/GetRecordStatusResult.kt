/*
 * Sound authorization and configuration status strings read from JSON, ignoring unknown keys.
 */
package com.cytavel.middle.securitycenter.net.result

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class GetRecordStatusResult(
    var soundAuthStatus: String = "",
    var soundConfigStatus: String = ""
)
