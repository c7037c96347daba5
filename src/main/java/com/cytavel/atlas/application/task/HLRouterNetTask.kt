/*
 * Main-thread startup task that initializes the HLRouterExtension singleton with the environment
 * tag it was given.
 */
package com.cytavel.atlas.application.task

import com.cytavel.component.hlrouter.extension.HLRouterExtension
import com.cytavel.startup.task.MainTask

/**
 * 跨工程组件路由
 */
class HLRouterNetTask(val envTag: String) : MainTask() {
    override fun run() {
        HLRouterExtension.getInstance().init(envTag)
    }
}
