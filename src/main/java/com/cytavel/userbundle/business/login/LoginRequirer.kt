/*
 * Runs onSuccess at once if the routed account service reports a login; otherwise it starts the
 * login flow and observes it, mapping success to onSuccess and cancel, failure or logout to
 * onLoginFailed.
 */
@file:JvmName("LoginRequirer")

package com.cytavel.userbundle.business.login

import android.content.Context
import com.cytavel.platform.service.account.AccountService
import com.cytavel.router.ServiceRouter

fun requireLogin(context: Context, onLoginFailed: () -> Unit, onSuccess: () -> Unit) {
    // If no account service is routed, neither callback runs.
    ServiceRouter.getService(AccountService::class.java)?.apply {
        if (isLogin()) {
            onSuccess()
            return
        }

        val observer = object : AccountService.LoginObserver {

            override fun onLoginSuccess() {
                // Each outcome unregisters the observer before invoking its callback.
                unregisterObserver(this)
                onSuccess.invoke()
            }

            override fun onLoginCancel() {
                unregisterObserver(this)
                onLoginFailed.invoke()
            }

            override fun onLoginFailure() {
                unregisterObserver(this)
                onLoginFailed.invoke()
            }

            override fun onLogout() {
                unregisterObserver(this)
                onLoginFailed.invoke()
            }
        }
        registerObserver(observer)
        startLogin(context)
    }
}
