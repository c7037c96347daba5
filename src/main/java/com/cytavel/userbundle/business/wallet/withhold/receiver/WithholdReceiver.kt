/*
 * Receives withhold sign-status broadcasts and passes each one to a single registered listener as
 * a type string and a boolean status.
 */
package com.cytavel.userbundle.business.wallet.withhold.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * SignStatus广播接收器
 */
class WithholdReceiver : BroadcastReceiver() {
    companion object {
        const val ACTION_WITHHOLD = "com.cytavel.sign.withhold"
    }

    interface WithholdStatusListener {
        fun onStatusChanged(type: String, status: Boolean)
    }

    /**
     * Only one listener is held, and setListener replaces any earlier one.
     */
    private var listener: WithholdStatusListener? = null

    fun setListener(withholdStatusListener: WithholdStatusListener) {
        listener = withholdStatusListener
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The action is matched case-insensitively, and other actions are ignored; a missing type
        // becomes an empty string and a missing status becomes false.
        if (ACTION_WITHHOLD.equals(intent.action, ignoreCase = true)) {
            val type = intent.getStringExtra("type") ?: ""
            val status = intent.getBooleanExtra("status", false)
            // Nothing is delivered if setListener was not called before the broadcast arrived.
            listener?.onStatusChanged(type, status)
        }
    }
}
