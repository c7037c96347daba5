/*
 * Callback payload. authStatus defaults to 1 (AUTH_SUCCESS), so a payload without that field reads
 * as success.
 */
package com.cytavel.facebundle.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class AuthCallbackData {
    companion object {
        const val AUTH_SUCCESS: Int = 1
        const val AUTH_FAILED: Int = 2
    }
    var authStatus: Int = 1
}
