package com.cytavel.startupprotect.protection

/**
 * The part of the app a crash happened in, as startup protection records and reports it.
 */
enum class GroupEnum(val sceneName: String) {
    NONE("none"), STARTUP("startup")
}
