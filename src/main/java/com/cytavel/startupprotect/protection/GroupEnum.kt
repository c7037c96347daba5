package com.cytavel.startupprotect.protection

/**
 * The part of the app a crash happened in, as startup protection records it.
 */
enum class GroupEnum {
    NONE, STARTUP
}
