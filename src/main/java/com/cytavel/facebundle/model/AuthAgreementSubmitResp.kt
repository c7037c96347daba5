/*
 * Response to an agreement submission, with one status field to check against AUTH_SUCCEED.
 */
package com.cytavel.facebundle.model

class AuthAgreementSubmitResp {
    companion object {
        const val AUTH_SUCCEED: Int = 1
    }

    var status: Int? = null
}
