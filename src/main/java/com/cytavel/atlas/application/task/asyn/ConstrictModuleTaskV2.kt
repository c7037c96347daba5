/*
 * Declares the same ordering as ConstrictModuleTask: after UriRouterTask and, when the v2 task
 * manager is enabled, after NetTask. It also implements ISubTaskContainer and reports null for its
 * sub-task list.
 */
package com.cytavel.atlas.application.task.asyn

import com.cytavel.atlas.application.task.NetTask
import com.cytavel.atlas.application.task.UriRouterTask
import com.cytavel.startup.task.Task
import com.cytavel.startup.v2.adapter.ISubTaskContainer
import com.cytavel.startup.v2.adapter.SubTask
import com.cytavel.startup.v2.task.TaskManager

class ConstrictModuleTaskV2(var envTag: String) : Task(), ISubTaskContainer {

    /**
     * A new list is built on each call, so the v2 flag is read when the framework asks for it.
     */
    override fun dependsOn(): MutableList<Class<out Task>> {
        val tasks = mutableListOf<Class<out Task>>()
        tasks.add(UriRouterTask::class.java)
        if (TaskManager.getInstance().isV2Enable) {
            tasks.add(NetTask::class.java)
        }
        return tasks
    }

    override fun run() {
    }

    override fun getSubTaskList(): List<SubTask>? {
        return null
    }

    override fun needWait(): Boolean {
        return true
    }

}
