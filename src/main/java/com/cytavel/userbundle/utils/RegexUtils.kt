package com.cytavel.userbundle.utils

/** Patterns for reading values out of display text. */
object RegexUtils {

    /** A number as amounts are written: digits, optionally grouped by commas, with decimals. */
    const val numberPattern = "\\d+(,\\d{3})*(\\.\\d+)?"
}
