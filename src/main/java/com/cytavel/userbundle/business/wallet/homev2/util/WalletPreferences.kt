package com.cytavel.userbundle.business.wallet.homev2.util

import android.content.Context

/** The wallet home's stored flags: the corner marks the user has read (clicked), which stay hidden, and whether amounts are hidden. */
object WalletPreferences {
    private const val NAME = "wallet_preferences"
    private const val CORNER_READ = "corner_read:"
    private const val PRIVACY_HIDDEN = "privacy_hidden"

    fun isCornerRead(context: Context, guid: String?): Boolean =
        guid != null && context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(CORNER_READ + guid, false)

    fun markCornerRead(context: Context, guid: String?) {
        guid ?: return
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(CORNER_READ + guid, true).apply()
    }

    fun isCornerMarkHidden(context: Context, guid: String?): Boolean = isCornerRead(context, guid)

    fun saveCornerMarkKey(context: Context, key: String?) = markCornerRead(context, key)

    fun saveBadgeKey(context: Context, key: String?) = markCornerRead(context, key)

    fun isPrivacyHidden(context: Context): Boolean =
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(PRIVACY_HIDDEN, false)

    fun isPrivacyNumberHidden(context: Context): Boolean = isPrivacyHidden(context)

    fun setPrivacyHidden(context: Context, hidden: Boolean) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(PRIVACY_HIDDEN, hidden).apply()
    }
}
