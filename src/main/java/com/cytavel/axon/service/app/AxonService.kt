package com.cytavel.axon.service.app

import android.content.Context
import android.os.Bundle

/**
 * The axon module's hook into mini-program starts, found through the service router: true when it
 * opened the app itself, so the container does not.
 */
interface AxonService {
    fun interceptStartApp(context: Context, appId: String?, params: Bundle?): Boolean
}
