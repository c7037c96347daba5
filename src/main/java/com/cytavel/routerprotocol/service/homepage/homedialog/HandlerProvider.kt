/*
 * Maps a popup type to its interceptor; HomeDialogChainHandler asks it before any other source.
 */
package com.cytavel.routerprotocol.service.homepage.homedialog

fun interface HandlerProvider {
    fun getHandler(popupWindowType: String): PopupInterceptor?
}
