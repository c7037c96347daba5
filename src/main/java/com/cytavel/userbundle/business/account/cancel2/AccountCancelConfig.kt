package com.cytavel.userbundle.business.account.cancel2

import com.cytavel.configcenterclient.ConfigCenterManager

/**
 * Remote switch that enables the account cancellation route.
 */
object AccountCancelConfig {
    /**
     * Falls back to false when the switch is missing or the lookup returns null.
     */
    fun isCancelEnabled() = ConfigCenterManager.getInstance()
            .getModuleTweak("Platform")
            .getValue("hlrouter_account_cancel", false) ?: false

}
