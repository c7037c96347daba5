package com.cytavel.userbundle.business.ThirdAuth.listener

/**
 * What ThirdAuthManager.requestAuth tells its caller: the party's page it opened, whether the party
 * was authorized already (1) or the authorization page opened (0), and the end of the request
 * (null, null when nothing was answered: no sign-in, a refusal). Each step does nothing unless
 * overridden.
 */
abstract class ThirdAuthListener {

    open fun onUrl(url: String?) {
    }

    open fun onAuthResult(isAuth: Int?, url: String?) {
    }

    open fun onAuthEnd(authType: Int?, url: String?) {
    }
}
