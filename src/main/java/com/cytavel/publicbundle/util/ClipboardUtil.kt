package com.cytavel.publicbundle.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

/** Puts text on the system clipboard; blank text or no clipboard service copies nothing (false). */
object ClipboardUtil {

    @JvmStatic
    fun copyText(context: Context?, text: String?): Boolean {
        if (context == null || text.isNullOrBlank()) return false
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return false
        return try {
            manager.setPrimaryClip(ClipData.newPlainText(null, text))
            true
        } catch (e: Exception) {
            false
        }
    }

    @JvmStatic
    fun copy(context: Context?, text: String?): Boolean = copyText(context, text)
}
