/*
 * Request body for the retrieve.public.key action, optionally carrying the device hash.
 */
package com.cytavel.securitykit.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("retrieve.public.key")
class GetSecurityPublicKeyAction(var deviceHash: String? = null) : BaseRequest2()
