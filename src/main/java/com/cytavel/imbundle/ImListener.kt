package com.cytavel.imbundle

import com.cytavel.imbundle.db.table.ImMessage

/**
 * Hears each chat message that the IM client receives, once it is stored.
 */
interface ImListener {
    fun onReceived(message: ImMessage)
}
