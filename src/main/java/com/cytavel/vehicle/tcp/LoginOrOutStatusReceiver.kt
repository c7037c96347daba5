/*
 * Subscribes this receiver to the login and logout actions on the process-local
 * LocalBroadcastManager. A registered flag makes a second register or unregister call in a row do
 * nothing.
 */
package com.cytavel.vehicle.tcp

import android.content.Context
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.dbbundle.helper.UserDbHelper

class LoginOrOutStatusReceiver : LoginOrOutReceiver() {

    /**
     * Set before registering and cleared before unregistering; LocalBroadcastManager is looked up
     * from the given context each time.
     */
    private var registered = false

    private fun hasCachedToken(): Boolean {
        return !UserDbHelper.getInstance().getCacheRecord().getToken().isNullOrEmpty()
    }

    fun register(context: Context) {
        if (!registered) {
            registered = true
            LocalBroadcastManager.getInstance(context).apply {
                registerReceiver(
                    this@LoginOrOutStatusReceiver, IntentFilter().apply {
                        addAction("com.cytavel.login.action")
                        addAction("com.cytavel.logout.action")
                    }
                )
            }
        }
    }

    fun unregister(context: Context) {
        if (registered) {
            registered = false
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this@LoginOrOutStatusReceiver)
        }
    }
}
