package com.cytavel.facebundle.custom.dialog

/**
 * RetainVerifyDialog's buttons: leave the verification, or stay and try again.
 */
interface RetainDialogListener {
    fun onVerify()
    fun onStillRetry()
}
