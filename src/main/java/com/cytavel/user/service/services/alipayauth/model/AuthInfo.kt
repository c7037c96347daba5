/*
 * Mutable wrapper around an auth code string, as passed to AlipayAuthService's callback.
 */
package com.cytavel.user.service.services.alipayauth.model

class AuthInfo(var authCode: String)
