/*
 * Process result holding a nullable authStatus for codes 1 or 2, plus an optional extInfo.
 */
package com.cytavel.facebundle.model

import com.cytavel.facebundle.model.api.AuthProcessExtInfo

class AuthProcessResp {
    companion object {
        const val AUTH_PROCESS_SUCCEED: Int = 1
        const val AUTH_PROCESS_FAILED: Int = 2
    }

    var authStatus: Int? = null
    var extInfo: AuthProcessExtInfo? = null
}
