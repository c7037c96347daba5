/*
 * Callback asked to start a service of a given Int type with a Context.
 */
package com.cytavel.user.service.services.start

import android.content.Context

interface ServiceStartCallback {
    fun startService(context: Context, serviceType: Int)
}
