package com.cytavel.routerprotocol

import android.app.Application
import android.os.Bundle

/**
 * The module's lifecycle callback
 *
 */
interface ModuleLifecycle {
    /**
     * The module's lazy initialization
     *
     * @param app the application context
     */
    fun onLazyInitialize(app: Application, bundle: Bundle?)

    /**
     * Takes no arguments, so implementers get no reference to the finishing activity.
     */
    fun onActivityFinish()
}
