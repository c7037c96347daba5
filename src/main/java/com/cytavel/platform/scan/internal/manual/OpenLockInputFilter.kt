package com.cytavel.platform.scan.internal.manual

import android.text.InputFilter
import android.text.Spanned

/** A vehicle number is typed in letters and digits only: anything else typed or pasted is dropped. */
class OpenLockInputFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val kept = source.subSequence(start, end).filter { it in '0'..'9' || it in 'a'..'z' || it in 'A'..'Z' }
        return if (kept.length == end - start) null else kept
    }
}
