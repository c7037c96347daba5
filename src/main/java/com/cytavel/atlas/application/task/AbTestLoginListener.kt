package com.cytavel.atlas.application.task

import com.cytavel.abtest.core.AbTestManager
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver

/**
 * A/B assignments follow the user: on every login and logout (AbTestTask's receiver) the user's
 * experiments are fetched again.
 */
class AbTestLoginListener : LoginOrOutReceiver.LoginStatusListener {

    override fun onLoginSuccess() {
        AbTestManager.getInstance().refreshExperiments()
    }

    override fun onLogoutSuccess() {
        AbTestManager.getInstance().refreshExperiments()
    }
}
