package com.cytavel.component.dynamic.config

import android.content.Context
import com.cytavel.actionqueue.action.AsyncConfigurationAction
import com.iqiyi.android.qigsaw.core.common.DynamicComponentConfig

/**
 * The deferred startup action the router holds under
 * "com.cytavel.component.dynamic.config.ComponentDynamicAction": keeps the config centre's
 * dynamic-component contents (new and default) where the component loader reads them.
 */
class ComponentDynamicActionImpl : AsyncConfigurationAction {

    override fun asyncUpdateConfiguration(aggregateContext: Context) {
        DynamicComponentConfig.refreshContent()
    }
}
