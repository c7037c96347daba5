/*
 * Wraps one private shared-preferences file, running reads and edit blocks one at a time under a
 * lock held by each instance.
 */
package com.cytavel.hb.web.util

import android.content.Context
import android.content.SharedPreferences

 class SpHelper constructor(context: Context) {
    private val prefs = context.getSharedPreferences("hb_web_container_4", Context.MODE_PRIVATE)
    /**
     * The lock belongs to the instance, so two SpHelper objects on the same file do not block each
     * other.
     */
    private val lock = Any()

    fun getString(key: String): String? {
        synchronized(lock) {
            return prefs.getString(key, null)
        }
    }

    /**
     * Changes made in block are applied once it returns, and apply writes to disk in the
     * background.
     */
    fun edit(block: (SharedPreferences.Editor) -> Unit) {
        synchronized(lock) {
            val editor = prefs.edit()
            block.invoke(editor)
            editor.apply()
        }
    }
}
