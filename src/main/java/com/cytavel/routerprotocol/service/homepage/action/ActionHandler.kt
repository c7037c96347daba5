package com.cytavel.routerprotocol.service.homepage.action

import android.content.Context

/**
 * A receiver of the actions sent through the [ActionExecutor]: it takes the actions it intercepts.
 */
interface ActionHandler {

    fun onInterceptAction(context: Context?, action: ActionRequest?): Boolean

    fun onReceivedAction(context: Context, action: ActionRequest?, actionService: ActionExecutor)
}
