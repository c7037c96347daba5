package com.cytavel.vehicle

import android.app.Application
import android.content.Context
import android.os.Bundle
import com.cytavel.actionqueue.action.AsyncConfigurationAction
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.routerprotocol.service.ModuleService
import com.cytavel.routerprotocol.service.homepage.HomepageService
import com.cytavel.vehicle.tcp.LoginOrOutStatusReceiver
import com.cytavel.vehicle.tcp.TcpMessageReceiver

/**
 * The vehicle message module, registered by the generated init under the key
 * "com.cytavel.vehicle.MessageModule" (one instance): once the home page is up (the action queue) or
 * when the router initializes it, it registers the TCP message receiver, which hands the pushed page
 * messages to PageMessageManager, and the login receiver, which drops them when the user logs out.
 */
class VehicleMessageModule : AsyncConfigurationAction, ModuleService, HomepageService {

    private val tcpMessageReceiver = TcpMessageReceiver()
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
            override fun onLoginSuccess() {}

            override fun onLogoutSuccess() {
                PageMessageManager.getInstance().clear()
            }
        })
        loginReceiver.register(appContext)
    }
}
