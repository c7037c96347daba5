package com.cytavel.user.service.services.alipayauth.model

/**
 * The Alipay certification scope sent with user.auth.account.authInfo (AutonymAuthAction's
 * default scope is "sfc").
 */
enum class CertScope(val str: String) {
    DEFAULT("sfc")
}
