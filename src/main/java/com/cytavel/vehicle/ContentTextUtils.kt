package com.cytavel.vehicle

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.cytavel.rentcar.R
import com.cytavel.vehicle.http.model.ContentData

/**
 * The title and subtitle of a page message: the main title (or the content) with each occurrence
 * of its highlight text coloured.
 */
object ContentTextUtils {

    @JvmStatic
    fun buildTitle(context: Context?, contentData: ContentData): CharSequence =
        highlight(context, contentData.mainTitle, contentData.mainTitleHighlight)

    @JvmStatic
    fun buildSubTitle(context: Context?, contentData: ContentData): CharSequence =
        highlight(context, contentData.content, contentData.contentHighlight)

    @JvmStatic
    fun getTitleText(context: Context?, contentData: ContentData): CharSequence = buildTitle(context, contentData)

    @JvmStatic
    fun getSubTitleText(context: Context?, contentData: ContentData): CharSequence = buildSubTitle(context, contentData)

    private fun highlight(context: Context?, text: String, highlight: String): CharSequence {
        if (context == null || highlight.isEmpty() || !text.contains(highlight)) {
            return text
        }
        val color = ContextCompat.getColor(context, R.color.vehicle_message_highlight)
        val spannable = SpannableString(text)
        var start = text.indexOf(highlight)
        while (start >= 0) {
            spannable.setSpan(ForegroundColorSpan(color), start, start + highlight.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            start = text.indexOf(highlight, start + highlight.length)
        }
        return spannable
    }
}
