package com.cytavel.bundlelibrary.util

import android.content.BroadcastReceiver
import android.content.Context
import android.os.Build
import com.cytavel.bundlelibrary.business.receiver.BaseReceiver

/** Registers the app's receivers of the TCP channel's notices (BaseReceiver's filter), for this app only. */
object BroadcastUtils {

    @JvmStatic
    fun registerReceiver(context: Context, receiver: BroadcastReceiver?) {
        receiver ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, BaseReceiver.createIntentFilter(), Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(receiver, BaseReceiver.createIntentFilter())
        }
    }
}
