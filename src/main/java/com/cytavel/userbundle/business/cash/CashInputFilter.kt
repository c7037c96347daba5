package com.cytavel.userbundle.business.cash

import android.text.InputFilter
import android.text.Spanned

/**
 * Keeps a cash amount well formed while it is typed: digits and one point, at most two decimals,
 * no leading point and no leading zero before another digit.
 */
class CashInputFilter : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString()).toString()
        if (result.isEmpty()) return null
        return if (VALID.matches(result)) null else ""
    }

    companion object {
        private const val MAX_INTEGER_DIGITS = 8
        private const val DECIMAL_DIGITS = 2
        private val VALID = Regex("(0|[1-9]\\d{0,${MAX_INTEGER_DIGITS - 1}})(\\.\\d{0,$DECIMAL_DIGITS})?")
    }
}
