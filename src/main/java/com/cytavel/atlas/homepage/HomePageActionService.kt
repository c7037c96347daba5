package com.cytavel.atlas.homepage

import android.content.Context
import com.cytavel.router.ServiceRouter
import com.cytavel.routerprotocol.service.homepage.action.ActionExecutor
import com.cytavel.routerprotocol.service.homepage.action.ActionHandler
import com.cytavel.routerprotocol.service.homepage.action.ActionRequest

/**
 * The home page's action service (ScanKernel sends its page stays and the home page's push display
 * through it): each action goes to every ActionHandler the router holds that intercepts it.
 */
class HomePageActionService : ActionExecutor {

    override fun execute(context: Context, request: ActionRequest) {
        for (handler in ServiceRouter.getServices(ActionHandler::class.java)) {
            if (handler.onInterceptAction(context, request)) {
                handler.onReceivedAction(context, request, this)
            }
        }
    }
}
