package com.cytavel.taskcenter.loader.insert.callback

/**
 * Notified as the insert dialog is shown, rejected or dismissed.
 */
interface InsertListener {
    /**
     * when to show
     */
    fun onShow()

    /**
     * when is reject by user
     */
    fun onReject()

    /**
     * when finish show
     */
    fun onDismiss()
}
