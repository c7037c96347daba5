package com.cytavel.userbundle.business.cash

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Keeps an input field to at most maxLength characters: text typed or pasted past the limit is cut
 * back to its first maxLength characters. Subclasses add their own checks in onTextChanged.
 */
open class MaxLengthTextWatcher(private val editText: EditText, private val maxLength: Int) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        if (s.length > maxLength) {
            s.delete(maxLength, s.length)
            editText.setSelection(maxLength)
        }
    }
}
