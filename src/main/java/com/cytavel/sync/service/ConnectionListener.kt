package com.cytavel.sync.service

/** Told when the sync channel connects or drops. */
interface ConnectionListener {
    fun onConnectionChanged(connected: Boolean)
}
