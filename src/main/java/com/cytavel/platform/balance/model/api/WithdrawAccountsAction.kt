/*
 * Requests the withdrawal channel list for a scene, which defaults to balanceWithdraw.
 */
package com.cytavel.platform.balance.model.api

import com.cytavel.networking.http.core.ActionValue

@ActionValue("com.alphapay.withdraw.channelList")
class WithdrawAccountsAction : BaseBalanceAction() {

    var scene: String = "balanceWithdraw"
}
