package com.cytavel.magiccube.parser.spans

import android.graphics.Paint
import android.text.style.LineHeightSpan

/** Changes the height of the lines it covers by [spacing] pixels (negative: shorter), as a line break's spacing. */
class BreakSpacingSpan(private val spacing: Int) : LineHeightSpan {
    override fun chooseHeight(
        text: CharSequence?, start: Int, end: Int, spanstartv: Int, lineHeight: Int, fm: Paint.FontMetricsInt
    ) {
        fm.descent += spacing
        fm.bottom += spacing
    }
}
