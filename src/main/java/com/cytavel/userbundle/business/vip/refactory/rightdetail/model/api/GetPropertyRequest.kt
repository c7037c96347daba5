/*
 * Declares a BaseAction under the action value aries.property.getProperty that carries a property
 * GUID, a property type and an optional level GUID.
 */
package com.cytavel.userbundle.business.vip.refactory.rightdetail.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue("aries.property.getProperty")
data class GetPropertyRequest(
    val propGuid: String,
    val levelGuid: String? = null,
    val propType: Int
) : BaseAction()
