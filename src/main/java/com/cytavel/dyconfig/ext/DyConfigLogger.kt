package com.cytavel.dyconfig.ext

import com.cytavel.android.component.logger.core.HbLogger

/** The dynamic-config module's log lines, under one tag. */
internal object DyConfigLogger {
    private const val TAG = "DyConfig"

    fun log(msg: String) {
        HbLogger.log(TAG, msg)
    }
}
