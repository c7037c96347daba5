package com.cytavel.userbundle.config

/**
 * Server answer codes that the user pages treat apart from a plain failure message.
 */
object UserGlobalConfig {
    /** The user's identity document has expired: the withdrawal page closes. */
    const val ERROR_ID_OVERDUE_CODE = 5001

    /** The driver's certificate is still being checked: the withdrawal page says so in a dialog. */
    const val ERROR_DRIVER_CERT_CODE = 5002
}
