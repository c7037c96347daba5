/*
 * Request for the "user.face.authInfo" action, keyed by mobile, card id and scene.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 * scene is a String defaulting to "" here, while CheckIDCardInfoMatchAction takes an Int.
 */
@ActionValue("user.face.authInfo")
class GetUserFaceAuthInfoAction(
        var mobile: String? = null,
        var cardId: String = "",
        var scene: String = "",
        var encryptUid: String? = null
) : BaseRequest2()
