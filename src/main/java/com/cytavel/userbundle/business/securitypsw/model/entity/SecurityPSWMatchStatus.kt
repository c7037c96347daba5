package com.cytavel.userbundle.business.securitypsw.model.entity

/** The outcome of checking a security password against the rules before it is sent. */
enum class SecurityPSWMatchStatus {
    MATCH,
    /** Not 8 to 20 characters. */
    LENGTH_ERROR,
    /** Holds a character that is neither a letter nor a digit. */
    CONTENT_ERROR,
    /** Letters only or digits only. */
    NUM_LETTERS_ERROR
}
