/*
 * Request for one medal's details. customerId may be null, but medalId is required.
 */
package com.cytavel.userbundle.business.medal.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue(value = "aquarius.user.medalDetail")
class MedalDetailRequest (
        val customerId: String? = null,
        val medalId: String
) : BaseAction()
