package com.cytavel.facebundle.model

import java.io.Serializable

/**
 * What a finished face verification hands to AuthCallbacks.AuthListener2.onAuthSuccess: the
 * provider's result payload, passed on to the page that asked (null when there is none).
 */
class AuthSuccessData(var data: String? = null) : Serializable
