/*
 * Request for the "user.certificate.checkInfoMatch" action, pairing a mobile and real name with a
 * card id.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * cardId defaults to "" and scene to 1, so unlike the nullable fields neither can be null.
 */
@ActionValue("user.certificate.checkInfoMatch")
class CheckIDCardInfoMatchAction(
        var mobile: String? = null,
        var realName: String? = null,
        var cardId: String = "",
        var encryptUid: String? = null,
        var scene: Int = 1
) : BaseRequest2()
