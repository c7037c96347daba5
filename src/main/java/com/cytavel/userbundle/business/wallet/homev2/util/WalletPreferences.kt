package com.cytavel.userbundle.business.wallet.homev2.util

import android.content.Context

/** The wallet home's stored flags: the corner marks the user has read (clicked), which stay hidden. */
object WalletPreferences {
    private const val NAME = "wallet_preferences"
    private const val CORNER_READ = "corner_read:"

    fun isCornerRead(context: Context, guid: String?): Boolean =
        guid != null && context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(CORNER_READ + guid, false)

    fun markCornerRead(context: Context, guid: String?) {
        guid ?: return
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(CORNER_READ + guid, true).apply()
    }

    fun isCornerMarkHidden(context: Context, guid: String?): Boolean = isCornerRead(context, guid)
}
