package com.cytavel.allpay.utils

import android.content.Context
import com.cytavel.allpay.AllPayInfo

/** The app's distribution channel, as the pay config gives it. */
object ChannelUtils {
    @JvmStatic
    fun getChannel(context: Context): String? = AllPayInfo.getChannel().ifEmpty { null }
}
