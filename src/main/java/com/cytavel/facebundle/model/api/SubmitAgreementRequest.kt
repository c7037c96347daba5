/*
 * Request model for action bio.auth.agreement.submit, carrying an optional transaction ID and ver
 * string.
 */
package com.cytavel.facebundle.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("bio.auth.agreement.submit")
class SubmitAgreementRequest : BaseRequest2() {

    // 事务ID transactionId
    var transactionId: String? = null
    var ver: String? = null
}
