package com.cytavel.facebundle.custom.dialog

/**
 * HelmetVerifyFailedDialog's buttons: record again, or give up.
 */
interface HelmetVerifyListener {
    fun onRetry()
    fun onCancel()
}
