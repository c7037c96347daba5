/*
 * Static entry points: register adds a popup interceptor to HandlerRegistry, where the first
 * handler for a type is kept, and canShow always returns true.
 */
package com.cytavel.routerprotocol.service.homepage.homedialog

import android.content.Context

class ComposeDialogConfig {
    companion object {
        private const val composeDialogKey = "homepage_compose_dialog"
        fun register(popupWindowType: String?, handler: PopupInterceptor) {
            HandlerRegistry.register(popupWindowType, handler)
        }
       fun canShow(context: Context?): Boolean {
            return true
        }

    }
}
