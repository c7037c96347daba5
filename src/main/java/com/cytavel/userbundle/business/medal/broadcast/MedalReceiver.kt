/*
 * Passes the close action, sent through the app-local LocalBroadcastManager, on to the callback
 * given at construction. A caller calls register to start listening and unregister to stop.
 */
package com.cytavel.userbundle.business.medal.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class MedalReceiver(
        val callback: () -> Unit
) : BroadcastReceiver() {

    companion object {
        const val ACTION_CLOSE = "com.cytavel.userbundle.medal_action_close"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent, or any action other than ACTION_CLOSE, is ignored and never calls the
        // callback.
        intent?.apply {
            when (action) {
                ACTION_CLOSE -> {
                    callback.invoke()
                }
            }
        }
    }

    fun register(context: Context) {
        val filter = IntentFilter()
        filter.addAction(ACTION_CLOSE)
        LocalBroadcastManager.getInstance(context).registerReceiver(this, filter)
    }

    fun unregister(context: Context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
    }
}
