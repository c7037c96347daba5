package com.cytavel.bundlelibrary.util

import android.content.BroadcastReceiver
import android.content.Context

/** The TCP notice receivers' registration under the name the vehicle receivers use (BroadcastUtils). */
object ReceiverUtils {

    @JvmStatic
    fun register(context: Context, receiver: BroadcastReceiver?) = BroadcastUtils.registerReceiver(context, receiver)
}
