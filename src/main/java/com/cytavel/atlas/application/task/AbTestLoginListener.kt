package com.cytavel.atlas.application.task

import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.configcenterclient.ConfigCenterManager

/**
 * A/B assignments follow the user: on every login and logout (AbTestTask's receiver) the config
 * centre's abTest module, which AbTestManager reads its assignments from, is fetched again.
 */
class AbTestLoginListener : LoginOrOutReceiver.LoginStatusListener {

    override fun onLoginSuccess() {
        refresh()
    }

    override fun onLogoutSuccess() {
        refresh()
    }

    private fun refresh() {
        ConfigCenterManager.getInstance().refreshModule("abTest")
    }
}
