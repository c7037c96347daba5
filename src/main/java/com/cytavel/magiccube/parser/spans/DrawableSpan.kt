/*
 * Draws a drawable as a box behind a run of text, then draws the text over it, with room for
 * padding and margins. getSize measures the text and sets the drawable's bounds to the text width
 * plus horizontal padding and the text height plus vertical padding. It returns that width plus
 * the margins. chooseHeight enlarges the line's font metrics by the vertical padding when the
 * whole span sits on one line. draw centres the drawable on the line and places the text inside
 * it. draw relies on the bounds that getSize set when it was called with non-null metrics.
 */
package com.cytavel.magiccube.parser.spans

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.Spanned
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.text.style.LineHeightSpan
import android.text.style.ReplacementSpan
import android.text.style.UpdateLayout

/**
 * 通过ReplacementSpan与LineHeightSpan实现的dynamic类型的Span
 */
class DrawableSpan(private val drawable: Drawable) : ReplacementSpan(), LineHeightSpan, UpdateLayout {
    companion object

    private var paddingStart = 0
    private var paddingTop = 0

    private var paddingEnd = 0
    private var paddingBottom = 0

    private var marginStart = 0
    private var marginEnd = 0

    /**
     * When non-null, each style here that is not a DrawableSpan updates the TextPaint before the
     * text is drawn; when null the paint is used as is.
     */
    private var characterStyles: Array<CharacterStyle>? = null
    private var metricsSaved = false

    private val fontMetrics by lazy { Paint.FontMetricsInt() }

    private var savedAscent = -1
    private var savedDescent = -1
    private var savedTop = -1
    private var savedBottom = -1

    override fun chooseHeight(text: CharSequence?,
                              start: Int,
                              end: Int,
                              spanstartv: Int,
                              lineHeight: Int,
                              fm: Paint.FontMetricsInt) {
        // Span positions can only be read from Spanned text; for other text the line metrics are
        // left unchanged.
        if (text !is Spanned)
            return

        val currSpanStart = text.getSpanStart(this)
        val currSpanEnd = text.getSpanEnd(this)

        // Only the first call records the incoming metrics; later calls never overwrite them.
        if (!metricsSaved) {
            savedTop = fm.top
            savedAscent = fm.ascent
            savedDescent = fm.descent
            savedBottom = fm.bottom
            metricsSaved = true
        }

        // Padding is added only when the span is non-empty and both its ends fall within this
        // line. For a line covering 0..10, a span at 3..7 gets padding, while a span at 8..12 that
        // wraps onto the next line does not.
        if (start <= currSpanStart &&
                currSpanStart <= end &&
                start <= currSpanEnd &&
                currSpanEnd <= end &&
                currSpanEnd > currSpanStart
        ) {
            if (paddingTop > 0 || paddingBottom > 0) {
                // Ascent and top are negative above the baseline, so subtracting raises the line's
                // top: ascent -20 with paddingTop 4 becomes -24.
                fm.ascent -= paddingTop
                fm.top -= paddingTop
                fm.descent += paddingBottom
                fm.bottom += paddingBottom
            }
        }
    }

    override fun draw(canvas: Canvas,
                      text: CharSequence?,
                      start: Int,
                      end: Int,
                      x: Float,
                      top: Int,
                      y: Int,
                      bottom: Int,
                      paint: Paint) {
        val text = text ?: ""
        canvas.save()
        // Reuses the single lazily created metrics object on each draw instead of allocating a new
        // one.
        paint.getFontMetricsInt(fontMetrics)

        val textHeight = fontMetrics.descent - fontMetrics.ascent
        // The drawable is centred on the line's vertical midpoint. With top 0, bottom 40 and bounds height
        // 30, it is shifted down by 5.
        val transY = top + (bottom - top) / 2f
        canvas.translate(x + marginStart, transY - drawable.bounds.height() / 2)
        drawable.draw(canvas)
        canvas.restore()
        if (paint is TextPaint) {
            characterStyles?.forEach {
                if (it !is DrawableSpan) {
                    it.updateDrawState(paint)
                }
            }
        }
        // The baseline centres the ascent-to-descent box on transY. With ascent -16, descent 4 and
        // transY 20, textHeight is 20 and the baseline is 20 + 10 - 4 = 26, so the glyphs span
        // 10..30.
        canvas.drawText(text, start, end, x + marginStart + paddingStart,
                transY + textHeight / 2 - fontMetrics.descent, paint)
    }

    override fun getSize(paint: Paint,
                         text: CharSequence?,
                         start: Int,
                         end: Int,
                         fm: Paint.FontMetricsInt?): Int {
        val text = text ?: ""
        val textWidth = paint.measureText(text, start, end)
        // With no metrics, only the width is reported and the drawable's bounds stay as they were.
        if (fm == null) {
            return (textWidth + paddingStart + paddingEnd +
                    marginStart + marginEnd).toInt()
        } else {
            val textHeight = (fm.descent - fm.ascent)
            // These bounds are the ones draw uses. A text width of 50.6 with no padding becomes
            // 50, because toInt truncates.
            drawable.setBounds(0, 0, (textWidth + paddingStart + paddingEnd).toInt(), textHeight + paddingTop + paddingBottom)
            return drawable.bounds.width() + marginStart + marginEnd
        }
    }
}
