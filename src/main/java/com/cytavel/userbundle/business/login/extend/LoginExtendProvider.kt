package com.cytavel.userbundle.business.login.extend

/**
 * The "extend" value a caller hands the login screen (intent extra "extendValue"); the login
 * requests and the login events carry it until the login is handled.
 */
object LoginExtendProvider {
    @JvmField
    val instance: LoginExtendProvider = this

    /** The value sent when the login screen was given none. */
    @JvmField
    var defaultExtend: String = ""

    private var extendValue: String? = null

    @JvmStatic
    fun setExtendValue(value: String?) {
        extendValue = value
    }

    @JvmStatic
    fun getExtendValue(): String = extendValue?.takeIf { it.isNotEmpty() } ?: defaultExtend

    @JvmStatic
    fun getDefaultExtendValue(): String = defaultExtend

    /** A login is being handled: its value has been sent and is not carried into the next one. */
    fun prepare() {
        extendValue = null
    }
}
