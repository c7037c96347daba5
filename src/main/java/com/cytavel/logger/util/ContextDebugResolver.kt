package com.cytavel.logger.util

import android.content.Context
import android.content.pm.ApplicationInfo

/** Whether the app runs as a debuggable build. */
object ContextDebugResolver {
    fun resolve(context: Context): Boolean =
        context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
}
