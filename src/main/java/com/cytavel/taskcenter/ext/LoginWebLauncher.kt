/*
 * Runs an action only once the user is logged in, starting the login flow when needed, and uses
 * this to open a URL through IntentNavigator.
 */
package com.cytavel.taskcenter.ext

import android.app.Application
import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.util.IntentNavigator
import com.cytavel.platform.service.account.AccountService
import com.cytavel.platform.service.account.AccountService.LoginObserver
import com.cytavel.router.ServiceRouter

object LoginWebLauncher {

    @JvmStatic
    fun whenLoggedIn(context: Context,
                     onSuccess: () -> Unit,
                     onLoginFailed: () -> Unit) {
        // If no AccountService is registered, neither callback runs.
        ServiceRouter.getService(AccountService::class.java)?.apply {
            if (isLogin()) {
                onSuccess.invoke()
            } else {
                // The observer is one-shot: every outcome unregisters it before calling back, so
                // later login events cannot fire the callbacks again.
                registerObserver(object : LoginObserver {
                    override fun onLoginSuccess() {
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

                    // A logout while waiting for login is treated as a failure.
                    override fun onLogout() {
                        unregisterObserver(this)
                        onLoginFailed.invoke()
                    }
                })
                // The observer is registered before login starts, so an outcome reported during
                // startLogin is still seen.
                startLogin(context)
            }
        }
    }

    fun openUrl(context: Context, url: String) {
        val webStarter = IntentNavigator.from(context)
            .to(url)
        // An Application context has no activity task, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (context is Application) {
            webStarter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // The intent is built up front but only started after a successful login; on failure it is
        // just logged.
        whenLoggedIn(context, {
            webStarter.start()
        }, {
            logVerbose("暂无登陆!")
        })
    }
}
