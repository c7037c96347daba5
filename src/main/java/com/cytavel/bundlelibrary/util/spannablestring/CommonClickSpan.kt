package com.cytavel.bundlelibrary.util.spannablestring

import android.content.Context
import android.content.res.Resources
import android.text.TextPaint
import android.text.style.ClickableSpan
import androidx.core.content.ContextCompat

/** A clickable span drawn in [color] (a colour, or an app colour resource), not underlined. */
abstract class CommonClickSpan(context: Context?, color: Int) : ClickableSpan() {
    private val textColor: Int =
        if (context != null && color ushr 24 == 0x7f) {
            try {
                ContextCompat.getColor(context, color)
            } catch (e: Resources.NotFoundException) {
                color
            }
        } else color

    override fun updateDrawState(ds: TextPaint) {
        ds.color = textColor
        ds.isUnderlineText = false
    }
}
