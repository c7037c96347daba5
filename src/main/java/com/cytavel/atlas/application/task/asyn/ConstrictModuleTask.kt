/*
 * A startup task that puts the environment tag into a Bundle and passes it, with the task's
 * context, first to the module service registered under "HitchHomePage" and then to the user
 * module initializer.
 */
package com.cytavel.atlas.application.task.asyn

import android.os.Bundle
import com.cytavel.atlas.application.task.NetTask
import com.cytavel.atlas.application.task.UriRouterTask
import com.cytavel.atlas.application.task.taskHub.UserModuleInitializer
import com.cytavel.routerprotocol.service.ModuleService
import com.cytavel.startup.task.Task
import com.cytavel.startup.v2.task.TaskManager
import com.sankuai.waimai.router.Router

class ConstrictModuleTask(var envTag: String) : Task() {

    override fun run() {
        val bundle = Bundle()
        bundle.putString("envTag", envTag)

        val mService = Router.getService(ModuleService::class.java, "HitchHomePage")
        // If no service is found, this call is skipped, but the user module below is still
        // initialized.
        mService?.initialize(mContext, bundle)
        UserModuleInitializer.initUserModule(mContext, bundle)
    }

    override fun dependsOn(): List<Class<out Task>> {
        val tasks = mutableListOf<Class<out Task>>()
        tasks.add(UriRouterTask::class.java)
        // The extra NetTask dependency depends on the v2 flag as read when the list is built.
        if (TaskManager.getInstance().isV2Enable) {
            tasks.add(NetTask::class.java)
        }
        return tasks
    }

    override fun needWait(): Boolean {
        return true
    }
}
