package com.cytavel.userbundle.business.login.quicklogin.presenter

/** The outcome of asking the carrier for this device's number ahead of one-click login. */
interface PrefetchCallback {
    fun onSuccess()

    fun onFailure(errorCode: String?, msg: String?)
}
