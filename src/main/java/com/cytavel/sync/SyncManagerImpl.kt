package com.cytavel.sync

import android.app.Application
import android.content.Context
import com.cytavel.sync.service.ConnectionListener
import com.cytavel.sync.service.SyncService
import com.cytavel.sync.service.model.SyncMessage
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The sync service. The mPaaS sync channel (a push connection to the vendor's server) is not
 * rebuilt: this keeps the service's state, and the channel reports itself down while the app is
 * in the background and up in the foreground once set up; messages reported received are kept.
 */
class SyncManagerImpl : SyncService {
    private val listeners = CopyOnWriteArrayList<ConnectionListener>()
    private val received = CopyOnWriteArrayList<SyncMessage>()
    private var application: Application? = null
    private var connected = false

    override fun initialize(context: Context) {
        if (application == null) application = context.applicationContext as? Application
    }

    override fun setup(application: Application) {
        this.application = application
    }

    override fun observeLoginServer(context: Context) {
        initialize(context)
    }

    override fun appToForeground() = setConnected(application != null)

    override fun appToBackground() = setConnected(false)

    override fun addConnectionListener(listener: ConnectionListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    override fun removeConnectionListener(listener: ConnectionListener) {
        listeners.remove(listener)
    }

    override fun reportMsgReceived(syncMessage: SyncMessage) {
        received.add(syncMessage)
    }

    fun receivedMessages(): List<SyncMessage> = received.toList()

    private fun setConnected(value: Boolean) {
        if (connected == value) return
        connected = value
        listeners.forEach { it.onConnectionChanged(value) }
    }
}
