/*
 * Asks for a voice verification code; mobile is read-only after construction and defaults to null.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.account.sendVoiceCode")
class VoiceVerificationCodeAction(
    val mobile: String? = null,
) : BaseRequest2()
