/*
 * Request object for user.deposit.receiveCard carrying one receiveCardType integer, default 0.
 */
package com.cytavel.userbundle.scsshow.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

@ActionValue("user.deposit.receiveCard")
class ReceiveCardAction(var receiveCardType: Int = 0) : BaseAction()
