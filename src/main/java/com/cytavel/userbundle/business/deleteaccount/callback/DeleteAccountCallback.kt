package com.cytavel.userbundle.business.deleteaccount.callback

/** The swipe captcha's outcome for an account deletion: the solved value, or the load's error. */
interface DeleteAccountCallback {
    fun onVerified(captchaValue: Int)

    fun onError(code: Int, message: String?)
}
