/*
 * Declares the contract of a sync component: setup from a context or application, watching the
 * login server, app foreground and background changes, connection listeners, and reporting
 * received messages.
 */
package com.cytavel.sync.service

import android.app.Application
import android.content.Context
import com.cytavel.sync.service.model.SyncMessage

/**
 *
 *  说明：SyncService
 */
interface SyncService {

    fun initialize(context: Context)

    fun setup(application: Application)

    fun observeLoginServer(context: Context)

    fun appToForeground()

    fun appToBackground()

    fun addConnectionListener(listener: ConnectionListener)

    fun removeConnectionListener(listener: ConnectionListener)

    fun reportMsgReceived(syncMessage: SyncMessage)
}
