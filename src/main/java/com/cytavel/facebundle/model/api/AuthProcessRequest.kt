/*
 * Request model for action bio.auth.process, reporting a transaction's flow code and message, plus
 * optional AuthProcessExtInfo details.
 */
package com.cytavel.facebundle.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("bio.auth.process")
class AuthProcessRequest : BaseRequest2() {

    // 事务ID transactionId
    var transactionId: String? = null

    // 认证流程code
    var code: Int? = null
    var msg: String? = null
    var extInfo: AuthProcessExtInfo? = null
}
