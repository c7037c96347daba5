/*
 * Startup task that initializes HLRouter with the application once NetTask has run, and reports
 * needWait as true to the task framework.
 */
package com.cytavel.atlas.application.task

import android.app.Application

import com.cytavel.component.hlrouter.HLRouter
import com.cytavel.startup.task.Task

/**
 * 跨工程组件路由
 */
class HLRouterTask(val context: Application) : Task() {
    override fun dependsOn(): List<Class<out Task>> {
        return listOf(NetTask::class.java)
    }

    override fun needWait(): Boolean {
        return true
    }

    override fun run() {
        HLRouter.init(context)
    }
}
