package com.cytavel.userbundle.business.vip.refactory.rightdetail.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

/** Takes a property's gift for the user's level. No file names the action. */
@ActionValue("aries.property.receiveGift")
data class ReceiveGiftRequest(
    val propGuid: String,
    val levelGuid: String? = null
) : BaseAction()
