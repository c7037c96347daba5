/*
 * Calls onActivityFinish on each ModuleLifecycle service the router returns; an exception from the
 * lookup or from any service stops the loop and is printed.
 */
package com.cytavel.atlas.utils

import com.cytavel.router.ServiceRouter
import com.cytavel.routerprotocol.ModuleLifecycle

object RouterServiceNotifier {

    fun notifyActivityFinish() {
        try {
            val services = ServiceRouter.getServices(ModuleLifecycle::class.java)

            services.forEach {
                it.onActivityFinish()
            }
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }
}
