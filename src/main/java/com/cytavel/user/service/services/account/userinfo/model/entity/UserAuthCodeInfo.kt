/*
 * Serializable holder for an auth code result; both fields are nullable and default to empty.
 */
package com.cytavel.user.service.services.account.userinfo.model.entity

import java.io.Serializable

data class UserAuthCodeInfo(
        val authorizedCopy: String? = "",//授权文案
        val accessToken: String? = ""//sso
) : Serializable
