package com.cytavel.vehicle

import android.app.Application
import android.content.Context
import android.os.Bundle
import com.cytavel.actionqueue.action.AsyncConfigurationAction
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.routerprotocol.service.ModuleService
import com.cytavel.routerprotocol.service.homepage.HomepageService
import com.cytavel.vehicle.push.LoginOrOutStatusReceiver
import com.cytavel.vehicle.push.TCPMessageReceiver

/**
 * The vehicle sync channel module, registered by the generated init under the key
 * "com.cytavel.vehicle.SyncChannelCmdModule" (one instance): once the home page is up (the action
 * queue) or when the router initializes it, it registers the TCP receiver of the sync commands
 * (VehiclePushHandler) and the login receiver: a login pulls the user's inbox, a logout forgets
 * the last sync id.
 */
class SyncChannelCmdModule : AsyncConfigurationAction, ModuleService, HomepageService {

    private val tcpMessageReceiver = TCPMessageReceiver()
    private val loginReceiver = LoginOrOutStatusReceiver()
    private var started = false

    override fun asyncUpdateConfiguration(aggregateContext: Context) {
        start(aggregateContext)
    }

    override fun initialize(application: Application, bundle: Bundle?) {
        start(application)
    }

    @Synchronized
    private fun start(context: Context) {
        if (started) {
            return
        }
        started = true
        val appContext = context.applicationContext ?: context
        tcpMessageReceiver.register(appContext)
        loginReceiver.setListener(object : LoginOrOutReceiver.LoginStatusListener {
            override fun onLoginSuccess() {
                VehiclePushHandler.syncMessages()
            }

            override fun onLogoutSuccess() {
                VehiclePushHandler.reset()
            }
        })
        loginReceiver.register(appContext)
    }
}
