/*
 * Declares the callback through which a repository update reports success or failure.
 */
package com.cytavel.configcenterclient.repository

interface ConfigRepository {
    interface UpdateListener {
        fun onSuccess()
        fun onFailure()
    }
}
