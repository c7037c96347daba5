package com.cytavel.sync.service

import com.cytavel.publicbundle.log.LogUtils

/** The app's listener on the sync channel: logs each change of its connection. */
class SyncConnectionListener : ConnectionListener {
    @Volatile
    var connected = false
        private set

    override fun onConnectionChanged(connected: Boolean) {
        this.connected = connected
        LogUtils.logInfoWithTag("SyncManager", "connection: $connected")
    }
}
