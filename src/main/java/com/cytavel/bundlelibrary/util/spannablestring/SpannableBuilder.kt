package com.cytavel.bundlelibrary.util.spannablestring

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

/**
 * Builds styled text piece by piece. Each style or span call applies to the piece appended last
 * (at first, the text the builder was made with); a piece's styles are laid down when the next
 * piece is appended or the text is built, its colour before its spans, so a clickable piece shows
 * its click span's colour.
 */
open class SpannableBuilder(text: CharSequence?) {
    private val result = SpannableStringBuilder()
    private var start = 0
    private var pendingColor: Int? = null
    private var pendingBold = false
    private val pendingSpans = ArrayList<Any>()

    init {
        result.append(text ?: "")
    }

    fun append(text: CharSequence?): SpannableBuilder {
        commit()
        result.append(text ?: "")
        return this
    }

    fun appendText(text: CharSequence?): SpannableBuilder = append(text)

    fun setForegroundColor(color: Int): SpannableBuilder {
        pendingColor = color
        return this
    }

    fun foregroundColor(color: Int): SpannableBuilder = setForegroundColor(color)

    fun setColor(color: Int): SpannableBuilder = setForegroundColor(color)

    fun setFgColor(color: Int): SpannableBuilder = setForegroundColor(color)

    fun color(color: Int): SpannableBuilder = setForegroundColor(color)

    fun setBold(): SpannableBuilder {
        pendingBold = true
        return this
    }

    /** Lays [what] (a click span or any other span) over the current piece. */
    fun span(what: Any): SpannableBuilder {
        pendingSpans.add(what)
        return this
    }

    fun addSpan(what: Any): SpannableBuilder = span(what)

    fun appendSpan(what: Any): SpannableBuilder = span(what)

    fun setClickSpan(what: Any): SpannableBuilder = span(what)

    fun clickSpan(what: Any): SpannableBuilder = span(what)

    fun clickable(what: Any): SpannableBuilder = span(what)

    /** Ends the current piece: later style calls apply to what is appended next. */
    fun commit(): SpannableBuilder {
        val end = result.length
        if (start < end) {
            pendingColor?.let { setSpan(ForegroundColorSpan(it), end) }
            if (pendingBold) setSpan(StyleSpan(Typeface.BOLD), end)
            pendingSpans.forEach { setSpan(it, end) }
        }
        start = end
        pendingColor = null
        pendingBold = false
        pendingSpans.clear()
        return this
    }

    fun create(): SpannableStringBuilder {
        commit()
        return result
    }

    fun build(): SpannableStringBuilder = create()

    fun result(): SpannableStringBuilder = create()

    fun text(): SpannableStringBuilder = create()

    private fun setSpan(what: Any, end: Int) {
        result.setSpan(what, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    companion object {
        @JvmStatic
        fun of(text: CharSequence?): SpannableBuilder = SpannableBuilder(text)

        @JvmStatic
        fun from(text: CharSequence?): SpannableBuilder = SpannableBuilder(text)

        @JvmStatic
        fun create(text: CharSequence?): SpannableBuilder = SpannableBuilder(text)
    }
}

/** The builder under the name the login dialogs use. */
object SpannableStringUtil {
    @JvmStatic
    fun getBuilder(text: CharSequence?): SpannableBuilder = SpannableBuilder(text)
}
