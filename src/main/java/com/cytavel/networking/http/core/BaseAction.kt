package com.cytavel.networking.http.core

/**
 * A gateway request body. The request converter fills in what it leaves empty: the action from
 * its @ActionValue, and the token, ticket, client id, system code and version from the HTTP
 * config.
 */
abstract class BaseAction {
    private var version: String? = null

    /** The version the body carries; null until set, and then the converter sends the app's. */
    fun getVersion(): String? = version

    open fun setVersion(version: String?) {
        this.version = version
    }
}
