/*
 * Failure request for action bio.package.failed, with transaction ID, code, message and ext info;
 * the Volc class shares this action and shape.
 */
package com.cytavel.facebundle.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("bio.package.failed")
class AuthmationAliInterrFailequest : BaseRequest2() {

    // 事务ID transactionId
    var transactionId: String? = null

    // 响应码
    var code: Int? = null
    var msg: String? = null

    var extInfo: AuthProcessExtInfo? = null
}
