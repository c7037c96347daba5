/*
 * A request action bound by ActionValue to user.invite.sendSmsForInvite, with an optional phone
 * that defaults to null.
 */
package com.cytavel.userbundle.business.contact.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue(value = "user.invite.sendSmsForInvite")
class SendSmsForInviteAction(val phone: String? = null): BaseAction()
