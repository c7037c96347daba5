/*
 * Builds the on-screen shooting text from a VideoConfig and colours its marked stretches. format
 * joins the title, subtitle, content and notice, one per line. buildSpannable then replaces
 * quotStart and quotEnd with quotOpen and quotClose and puts a colour span over each marked
 * stretch.
 */
package com.cytavel.middle.securitycenter.horizontal.text

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import com.cytavel.magiccube.utils.SafeUtils
import com.cytavel.middle.securitycenter.entity.VideoConfig

object ShootTextFormatter {

    private const val highlightColor = ""
    private const val quotStart = ""
    private const val quotEnd = ""
    private const val quotOpen = ""
    private const val quotClose = ""

    private fun createColorSpan(): ForegroundColorSpan {
        return ForegroundColorSpan(Color.parseColor(highlightColor))
    }

    /**
     * A field that is null or fails SafeUtils.hasText adds nothing; each other field is followed
     * by a newline. A config with only a title gives "title\n", and a null config gives an empty
     * string.
     */
    private fun buildShootText(config: VideoConfig?): String {
        val shootTitle = config?.shootTitle?.let {
            if (SafeUtils.hasText(it)) "$it\n" else ""
        } ?: ""
        val shootSubTitle = config?.shootSubTitle?.let {
            if (SafeUtils.hasText(it)) "$it\n" else ""
        } ?: ""
        val cameraContent = config?.camera_content?.let {
            if (SafeUtils.hasText(it)) "$it\n" else ""
        } ?: ""
        val cameraNotice = config?.camera_notice?.let {
            if (SafeUtils.hasText(it)) "$it\n" else ""
        } ?: ""
        return "$shootTitle$shootSubTitle$cameraContent$cameraNotice"
    }

    fun format(config: VideoConfig?): SpannableString {
        val string = buildShootText(config)
        return buildSpannable(string)
    }

    /**
     * Text with no quotStart comes back unchanged with no spans, and null gives an empty
     * SpannableString. Otherwise span bounds are indexes found in a copy that still holds the
     * markers. One pair is stripped from that copy on each pass, which shifts the indexes of the
     * later pairs. The spanned text is returned once no quotStart is left.
     */
    fun buildSpannable(s: String?): SpannableString {
        if (s != null) {
            if (s.indexOf(quotStart) < 0) return SpannableString(s)
            val string = s.replace(quotStart, quotOpen).replace(quotEnd, quotClose)
            val ss = SpannableString(string)
            // Span positions come from the marked text, whose markers are removed one pair per pass
            var marked: String = s
            var startIdx = marked.indexOf(quotStart)
            var endIdx = marked.indexOf(quotEnd)
            while (startIdx < endIdx) {
                val colorSpan = createColorSpan()
                endIdx--
                ss.setSpan(colorSpan, startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                // Each pass removes only the first "<" and the first ">" from the copy.
                marked = Regex("<").replaceFirst(marked, "")
                marked = Regex(">").replaceFirst(marked, "")
                startIdx = marked.indexOf(quotStart)
                endIdx = marked.indexOf(quotEnd)
                if (startIdx < 0) return ss
            }
        }
        return SpannableString("")
    }
}
