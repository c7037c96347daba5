package com.cytavel.startupprotect.config

import com.cytavel.startupprotect.protection.CrashInfoHolder

/** Protects while the app runs in safe mode after repeated startup crashes. */
class DefaultProtectStrategy : ProtectStrategy {
    override fun isProtected(): Boolean = CrashInfoHolder.isSafeModeEnabled()
}
