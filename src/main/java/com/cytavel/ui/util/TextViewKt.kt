package com.cytavel.ui.util

import android.widget.TextView

/**
 * The add term is zero and spacing is a multiplier, so the default 1.2 makes each line 20% taller.
 */
fun TextView.setTextLineSpacing(spacing: Float = 1.2f) {
    setLineSpacing(0f, spacing)
}

/** The same, for a text view passed in. */
@JvmName("setTextLineSpacingOf")
fun setTextLineSpacing(textView: TextView, spacing: Float = 1.2f) = textView.setTextLineSpacing(spacing)
