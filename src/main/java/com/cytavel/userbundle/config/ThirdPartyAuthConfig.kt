/*
 * Collects named steps of the third-party auth flow into one shared string. It sends that string
 * as a single custom tracking event under a fixed private path label. Callers add steps with
 * putPathString, then send them with uploadEventParams.
 */
package com.cytavel.userbundle.config

import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.CustomUbtEvent

object ThirdPartyAuthConfig {

    private const val PATH_THIRD_PARTY_AUTH = "third_party_auth_path"
    const val PATH_HAS_LOGIN = "hasLoginAndInitWithoutLogin"
    const val PATH_HAS_AUTH_INIT = "hasAuthInit"
    const val PATH_INIT_CONFIG = "initConfig"
    const val PATH_LOGIN_STRATEGY = "loginStrategy"
    const val PATH_NOT_AGREE_PRIVACY = "notAgreePrivacy"
    const val PATH_LOGIN_FRAGMENT_TYPE = "fragmentType"
    /**
     * Process-wide; cleared after each upload so every upload holds only its own flow's steps.
     */
    private val pathString = StringBuffer()

    fun putPathString(point: String) {
        // Two calls, with "initConfig" and then "loginStrategy", build " -> initConfig ->
        // loginStrategy".
        pathString.append(" -> ").append(point)
    }

    fun uploadEventParams() {
        val path = pathString.toString()
        pathString.setLength(0)
        HiUbtManager.getInstance().trackEvent(CustomUbtEvent(path, PATH_THIRD_PARTY_AUTH))
    }
}
