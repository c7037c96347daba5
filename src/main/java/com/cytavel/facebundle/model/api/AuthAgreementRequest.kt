package com.cytavel.facebundle.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * Asks whether the user must see (status 1) or confirm again (status 2) the face-verification
 * agreement before this transaction's verification starts.
 */
@ActionValue("bio.auth.agreement")
class AuthAgreementRequest : BaseRequest2() {

    // 事务ID transactionId
    var transactionId: String? = null
}
