package com.cytavel.startupprotect.config

/** Whether startup protection holds a switch at its safe value now. */
interface ProtectStrategy {
    fun isProtected(): Boolean
}
