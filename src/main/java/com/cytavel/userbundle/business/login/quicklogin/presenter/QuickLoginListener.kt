package com.cytavel.userbundle.business.login.quicklogin.presenter

/** Whether the carrier gave this device's number for one-click login. */
interface QuickLoginListener {
    fun onPhoneAvailable()

    fun onPhoneUnavailable(errCode: String?, errorMsg: String?)
}
