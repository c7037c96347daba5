/*
 * Carries out an ActionRequest in the given context.
 */
package com.cytavel.routerprotocol.service.homepage.action

import android.content.Context

interface ActionExecutor {

    fun execute(context: Context, request: ActionRequest)

}
