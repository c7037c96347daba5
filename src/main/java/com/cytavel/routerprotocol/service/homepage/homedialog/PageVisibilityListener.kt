/*
 * HomeDialogChainHandler forwards its own onPageHide to the current handler through this
 * interface.
 */
package com.cytavel.routerprotocol.service.homepage.homedialog

interface PageVisibilityListener {
    fun onPageHide()
}
