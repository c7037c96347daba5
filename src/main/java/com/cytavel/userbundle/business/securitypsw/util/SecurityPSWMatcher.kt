package com.cytavel.userbundle.business.securitypsw.util

import com.cytavel.userbundle.business.securitypsw.model.entity.SecurityPSWMatchStatus

/** The security password rules: 8 to 20 letters and digits, with at least one of each. */
object SecurityPSWMatcher {
    private const val MIN_LENGTH = 8
    private const val MAX_LENGTH = 20

    fun mathPSW(psw: String?): SecurityPSWMatchStatus {
        if (psw == null || psw.length < MIN_LENGTH || psw.length > MAX_LENGTH) {
            return SecurityPSWMatchStatus.LENGTH_ERROR
        }
        if (psw.any { !(it in 'a'..'z' || it in 'A'..'Z' || it in '0'..'9') }) {
            return SecurityPSWMatchStatus.CONTENT_ERROR
        }
        if (psw.none { it in '0'..'9' } || psw.all { it in '0'..'9' }) {
            return SecurityPSWMatchStatus.NUM_LETTERS_ERROR
        }
        return SecurityPSWMatchStatus.MATCH
    }
}
