/*
 * Main-thread startup task that registers the Lego engine after UriRouterTask, and also after
 * TangramInitTask when the v2 task manager is enabled.
 */
package com.cytavel.atlas.application.task

import com.cytavel.atlas.business.portal.presenter.registerLegoEngine
import com.cytavel.startup.task.MainTask
import com.cytavel.startup.task.Task
import com.cytavel.startup.v2.task.TaskManager

class LegoTask : MainTask() {

    override fun dependsOn(): MutableList<Class<out Task>> {
        return mutableListOf<Class<out Task>>()
            .apply {
                add(com.cytavel.atlas.application.task.UriRouterTask::class.java)
                if (TaskManager.getInstance().isV2Enable) {
                    add(TangramInitTask::class.java)
                }
            }
    }

    override fun run() {
        // dependsOn builds a new list on each call; here the list is only printed.
        println("LegoLego init task ${dependsOn()}")
        registerLegoEngine()
    }
}
