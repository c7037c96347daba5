/*
 * Callback that is given a Context to set up a service.
 */
package com.cytavel.user.service.services.contextinit

import android.content.Context

interface ContextInitCallback {
    fun initService(context: Context)
}
