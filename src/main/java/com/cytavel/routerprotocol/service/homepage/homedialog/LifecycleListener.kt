/*
 * Joins the page-hide and new-data hooks with onDestroy, which HomeDialogChainHandler.destroy
 * forwards.
 */
package com.cytavel.routerprotocol.service.homepage.homedialog

interface LifecycleListener : PageVisibilityListener, DataArrivalListener {
    fun onDestroy()
}
