/*
 * Listens on the in-process LocalBroadcastManager bus for one action and, on receipt, calls
 * PlatformInstaller.notifySupportPersonalized with the delivered context. Nothing is received
 * until register has run.
 */
package com.cytavel.ads.platforms.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.cytavel.ads.platforms.PlatformInstaller

class AdsLocalBroadcastReceiver : BroadcastReceiver() {

    companion object {
        private const val AD_PERSONALIZED_RECOMMEND = "hello.user.adPersonalizedRecommend.changed"
    }

    private val filter: IntentFilter by lazy {
        IntentFilter().apply {
            addAction(AD_PERSONALIZED_RECOMMEND)
        }
    }

    private var hasRegister = false
    fun register(context: Context) {
        // The lock and flag let repeated or concurrent register calls add this receiver only once;
        // nothing here clears the flag.
        synchronized(this) {
            if (hasRegister) {
                return
            }
            val localBroadcastManager = LocalBroadcastManager.getInstance(context)
            localBroadcastManager.registerReceiver(this, filter)
            hasRegister = true
        }

    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Null arguments and unknown actions are ignored.
        if (context == null || intent == null) return
        when (intent.action) {
            AD_PERSONALIZED_RECOMMEND -> {
                PlatformInstaller.notifySupportPersonalized(context)
            }
        }
    }
}
