package com.cytavel.routerprotocol.service.homepage.homedialog

/**
 * Told by a home popup dialog how it ended: closed by the user, handled, or a message to show.
 */
interface HomeDialogListener {
    fun onClosed()
    fun onHandled()
    fun showMessage(message: String?)
}
