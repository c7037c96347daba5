/*
 * Wraps Android Log with one shared default tag and a process-wide switch that silences debug,
 * info and warn output.
 */
package com.cytavel.configcenterclient

import android.util.Log

class ConfigLogger {

    companion object {
        private val tag = "ConfigCenterManager"
        private var enabled = true

        fun getTag(): String {
            return tag
        }

        fun setEnabled(enabled: Boolean) {
            this.enabled = enabled
        }

        fun isEnabled(): Boolean {
            return enabled
        }

        @JvmStatic
        fun debug(tag: String = getTag(), msg: String) {
            if (!isEnabled()) return
            Log.d(tag, msg)
        }

        @JvmStatic
        fun info(tag: String, msg: String) {
            if (!isEnabled()) return
            Log.i(tag, msg)
        }

        @JvmStatic
        fun warn(tag: String = getTag(), msg: String) {
            if (!isEnabled()) return
            Log.w(tag, msg)
        }

        @JvmStatic
        fun error(tag: String, msg: String) {
            // Error output ignores the enabled flag and is always written.
            Log.e(tag, msg)
        }
    }
}
