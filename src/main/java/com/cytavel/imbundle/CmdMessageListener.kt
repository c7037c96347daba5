package com.cytavel.imbundle

/**
 * Hears the command messages that the IM client receives (they are not chat messages and are not
 * stored).
 */
interface CmdMessageListener {
    fun onCmdMessage(name: String, data: String)
}
