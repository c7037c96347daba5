package com.cytavel.startupprotect.protection

/**
 * The stage of the start a crash happened in: the Application's startup or the home page.
 */
enum class StageEnum(val stageName: String) {
    NONE("none"), STARTUP("startup"), HOMEPAGE("homepage")
}
