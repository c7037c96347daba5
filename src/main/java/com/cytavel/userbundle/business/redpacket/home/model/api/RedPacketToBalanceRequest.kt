/*
 * Defines the request action keyed "user.award.toBalance", carrying the amount as a string.
 */
package com.cytavel.userbundle.business.redpacket.home.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue("user.award.toBalance")
class RedPacketToBalanceRequest(var amount: String) : BaseAction()
