package com.cytavel.routerprotocol.service.homepage.homedialog

/**
 * How a home popup handler reports back: it did not show (onIgnore), it showed, and how the user
 * closed it.
 */
interface IHomeDialogCallback {
    fun onIgnore(reason: String?)
    fun onDialogShow()
    fun onDialogConfirm()
    fun onDialogCancel()
}
