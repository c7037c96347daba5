package com.cytavel.component.logger.model

/**
 * Log levels, least to most severe; a destination writes its level and above.
 */
enum class LogLevel {
    VERBOSE,
    DEBUG,
    INFO,
    WARNING,
    ERROR
}
