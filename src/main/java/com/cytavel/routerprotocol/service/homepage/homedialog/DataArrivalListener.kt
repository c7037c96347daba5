/*
 * Told by HomeDialogChainHandler that start was called again while its popup runs.
 */
package com.cytavel.routerprotocol.service.homepage.homedialog

interface DataArrivalListener {
    fun onNewDataArrived()
}
