/*
 * Turns an HTML string into styled text for a BorderTextView. Html.fromHtml parses it with
 * BreakTagHandler, trailing newlines are trimmed, and then framework bullet and URL spans are
 * swapped for the library's own spans while quote spans are removed. The result is an empty
 * builder for blank input and null if any step throws. URL clicks go to the MagicCube router, and
 * the first link also switches the view's movement method and event forwarding.
 */
package com.cytavel.magiccube.utils

import android.graphics.Color
import android.os.Build
import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.BulletSpan
import android.text.style.QuoteSpan
import android.text.style.URLSpan
import android.view.View
import com.cytavel.magiccube.parser.spans.LinkSpan
import com.cytavel.magiccube.parser.spans.MyBulletSpan
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.widget.BorderTextView

internal object HtmlTextRenderer {

    fun fromHtml(view: BorderTextView, source: String?): SpannableStringBuilder? {
        return try {
            val sp = SpannableStringBuilder()
            // Blank input returns the empty builder without parsing or touching the view.
            if (source.isNullOrBlank()) return sp
            val temp = source?.replace("", "", false)
                ?.replace("", "", false)
            sp.append(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Compact mode separates block elements with single newlines; the pre-N call
                    // uses legacy mode, which leaves larger gaps.
                    Html.fromHtml(
                        temp, Html.FROM_HTML_MODE_COMPACT,
                        null, BreakTagHandler(view)
                    )
                } else {
                    Html.fromHtml(temp, null, BreakTagHandler(view))
                }
            )
            sp.trimTrailingNewlines()
            buildSpanStyles(view, sp, 0, sp.length, isHtml = true)
            sp
        } catch (t: Throwable) {
            null
        }
    }

    /**
     * 去除右侧的换行符
     * @receiver SpannableStringBuilder
     */
    private fun SpannableStringBuilder.trimTrailingNewlines() =
        runSafely {
            // Strips both characters from the end in any mixture, so "abc\n\r\n" becomes "abc".
            while (length > 0 && (last() == '\n' || last() == '\r')) {
                delete(length - 1, length)
            }
        }

    private fun buildSpanStyles(
        view: BorderTextView,
        sp: Editable,
        start: Int,
        end: Int,
        isHtml: Boolean,
    ) {
        val bulletSpanList = sp.getSpans(start, end, BulletSpan::class.java)
        for (bulletSpan in bulletSpanList) {
            val spanStart = sp.getSpanStart(bulletSpan)
            val spanEnd = sp.getSpanEnd(bulletSpan)
            sp.removeSpan(bulletSpan)
            // Color, line height and spacing are read from the view at render time, so later
            // changes to the view do not update existing bullets.
            val textColor = view.currentTextColor
            val lineSpacingExtra = view.lineSpacingExtra
            sp.setSpan(
                MyBulletSpan(
                    view.lineHeight / 2,
                    textColor, 8,
                    lineSpacingExtra.toInt()
                ), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        val urlSpanList = sp.getSpans(start, end, URLSpan::class.java)
        var hasSetLinkMovementFlag = false
        urlSpanList.forEach { span ->
            val spanStart = sp.getSpanStart(span)
            val spanEnd = sp.getSpanEnd(span)
            sp.removeSpan(span)
            // Takes the same range as the removed URLSpan; INCLUSIVE_EXCLUSIVE means text inserted
            // at the span's start joins the link.
            sp.setSpan(
                object : LinkSpan() {
                    override fun onSpanClick(widget: View) {
                        try {
                            // A missing router or a throwing navigator leaves the click with no
                            // effect.
                            MagicCube.starter.getRouter()
                                ?.navigator(span.url)
                        } catch (t: Throwable) {
                            // 跳转失败时忽略点击
                        }
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = Color.parseColor("")
                        ds.isUnderlineText = false
                    }
                },
                spanStart, spanEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // Runs once per call and only when a link exists, so text without links leaves the
            // view's movement method and event forwarding unchanged.
            if (!hasSetLinkMovementFlag) {
                view.setNeedForceEventToParent(false)
                view.setMovementMethodDefault()
                hasSetLinkMovementFlag = true
            }
        }

        val quoteSpanList = sp.getSpans(start, end, QuoteSpan::class.java)
        // Removing quote spans drops the quote bar that blockquotes would otherwise draw.
        quoteSpanList.forEach { span ->
            sp.removeSpan(span)
        }
    }

}
