/*
 * Request model for action bio.volc.init, carrying an optional transaction ID and provider string.
 */
package com.cytavel.facebundle.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("bio.volc.init")
class AuthAppVolcInitRequest(
    // 事务ID transactionId
    var transactionId: String? = null,
    var provider: String? = null
) : BaseRequest2()
