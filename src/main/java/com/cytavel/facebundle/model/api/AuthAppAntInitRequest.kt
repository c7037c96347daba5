/*
 * Request model for action bio.auth.appAnt.init, carrying an optional transaction ID and meta info
 * string.
 */
package com.cytavel.facebundle.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("bio.auth.appAnt.init")
class AuthAppAntInitRequest(
    // 事务ID transactionId
    var transactionId: String? = null,
    var metaInfo: String? = null
) : BaseRequest2()
