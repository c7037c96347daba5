package com.cytavel.user.service.services.alipayauth.model

/**
 * The real-name result handed to a pending autonym callback: the user's cert status (1 = verified).
 */
class AutonymInfo(var certStatus: Int)
