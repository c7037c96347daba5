/*
 * This has the same action value and fields as the Ali failure request, so both map to
 * bio.package.failed with an identical payload shape.
 */
package com.cytavel.facebundle.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("bio.package.failed")
class AuthmationVolcInterrFailequest : BaseRequest2() {

    // 事务ID transactionId
    var transactionId: String? = null

    // 响应码
    var code: Int? = null
    var msg: String? = null

    var extInfo: AuthProcessExtInfo? = null
}
