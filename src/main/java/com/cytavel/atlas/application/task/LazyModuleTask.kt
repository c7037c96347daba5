/*
 * Calls onLazyInitialize on every ModuleLifecycle service that ServiceRouter returns, giving each
 * a new empty Bundle.
 */
package com.cytavel.atlas.application.task

import android.app.Application
import android.os.Bundle

import com.cytavel.router.ServiceRouter
import com.cytavel.routerprotocol.ModuleLifecycle
import com.cytavel.startup.task.Task

class LazyModuleTask(val context: Application) : Task() {
    override fun run() {
        // The try wraps the whole loop, so one module that throws skips every module after it.
        try {
            val moduleLifecycles = ServiceRouter.getServices(ModuleLifecycle::class.java)
            //基础业务初始化
            for (moduleLifecycle in moduleLifecycles) {
                moduleLifecycle.onLazyInitialize(context, Bundle())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
