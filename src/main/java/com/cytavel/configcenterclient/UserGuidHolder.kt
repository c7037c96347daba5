/*
 * Keeps a provider set at runtime and asks it for the user GUID on each call; until a provider is
 * set the GUID is null.
 */
package com.cytavel.configcenterclient

object UserGuidHolder {
    @Volatile
    private var userGuidProvider: UserGuidProvider? = null

    /**
     * The provider's value is cast to String?, so a non-string value throws ClassCastException.
     */
    fun getUserGuid(): String? = userGuidProvider?.get() as String?

    fun setUserGuidProvider(userGuidProvider: UserGuidProvider) {
        this.userGuidProvider = userGuidProvider
    }

    interface UserGuidProvider {
        fun get(): Any?
    }
}
