package com.cytavel.networking.http.core

import android.content.Context

/**
 * The application context the HTTP layer was initialised with.
 */
object Configuration {
    fun getContext(): Context = HttpClientManager.context
}
