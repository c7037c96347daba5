/*
 * Entry point that runs the caller's setup block on a fresh ContainerBuilder, turns the result
 * into a WebContainerConfig and hands it to WebContainerDelegate.
 */
package com.cytavel.hb.web

import android.app.Application

/**
 * 框架入口
 */
object WebContainer {

    private fun buildConfig(containerBuilder: ContainerBuilder): WebContainerConfig {
        // Built first, so a missing serverGateway, env or appName throws before any config block
        // runs.
        val infoProvider = containerBuilder.infoBuilder.build()
        val configBuilder = WebContainerConfig.WebContainerConfigBuilder(infoProvider)
        containerBuilder.configBlocks.forEach { block ->
            block(configBuilder)
        }

        return configBuilder.build()
    }

    /**
     * 初始化接口
     */
    @JvmStatic
    fun initialize(application: Application, block: (ContainerBuilder.() -> Unit)) {
        val builder = ContainerBuilder()
        block(builder)
        WebContainerDelegate.initialize(application, buildConfig(builder))
    }
}
