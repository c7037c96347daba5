package com.cytavel.userbundle.business.wallet.home.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

/** The wallet settings' deposit entry: the page of the user's deposit (none: deposit-free). No file names the action. */
@ActionValue("user.wallet.setting.deposit")
class WalletSettingDepositRequest : BaseAction()
