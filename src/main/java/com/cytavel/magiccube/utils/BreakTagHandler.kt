/*
 * Html.TagHandler that, on the closing tag it matches, appends a newline covered by a negative
 * BreakSpacingSpan so the extra line takes about half a line height.
 */
package com.cytavel.magiccube.utils

import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.widget.TextView
import com.cytavel.magiccube.parser.spans.BreakSpacingSpan
import org.xml.sax.XMLReader
import java.lang.ref.WeakReference

/**
 * html换行标签处理
 */
class BreakTagHandler(view: TextView) : Html.TagHandler {

    /**
     * Held weakly so the handler does not keep the TextView alive; once it is collected, tags are
     * ignored.
     */
    private val viewRef = WeakReference(view)

    /**
     * 换行标签结束时追加换行，并用负间距把该行高度缩小一半；
     * 已包含段落(双换行)时不处理
     */
    override fun handleTag(
        opening: Boolean,
        tag: String?,
        output: Editable?,
        xmlReader: XMLReader?,
    ) {
        val view = viewRef.get() ?: return
        val hasBreak = tag.equals(HtmlBreakTag, true)
        if (hasBreak && !opening && output != null) {
            // Searches all output so far, so after any double newline no more break spans are
            // added.
            if (output.contains(DoubleBr)) return
            val length = output.length
            output.append(Br)
            val lineHeight = view.lineHeight
            // The span covers only the appended newline; a lineHeight of 40 gives an offset of
            // -20.
            output.setSpan(
                BreakSpacingSpan(-(lineHeight / 2)),
                length,
                output.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    companion object {
        /**
         * 换行
         */
        private const val Br = "\n"

        /**
         * 段落(双换行)
         */
        private const val DoubleBr = "\n\n"

        /**
         * html换行标签
         */
        private const val HtmlBreakTag = ""

    }

}
