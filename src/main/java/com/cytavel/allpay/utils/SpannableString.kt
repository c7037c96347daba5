package com.cytavel.allpay.utils

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.method.MovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.core.content.ContextCompat

/**
 * Styled text for the pay screens: a builder that appends segments and styles the last one,
 * clickable spans in one colour, and the movement methods that make them clickable.
 */
object SpannableString {

    object SpannableStringFactory {
        @JvmStatic
        fun create(text: CharSequence?): Builder = Builder(text)

        @JvmStatic
        fun from(text: CharSequence?): Builder = Builder(text)

        @JvmStatic
        fun getBuilder(text: CharSequence?): Builder = Builder(text)

        /** Each style call applies to the text appended last (or the first text). */
        class Builder(text: CharSequence?) {
            private val result = SpannableStringBuilder()
            private var start = 0

            init {
                result.append(text ?: "")
            }

            fun append(text: CharSequence?): Builder {
                start = result.length
                result.append(text ?: "")
                return this
            }

            fun setForegroundColor(color: Int): Builder = span(ForegroundColorSpan(color))

            fun setColor(color: Int): Builder = setForegroundColor(color)

            fun setBold(): Builder = span(StyleSpan(Typeface.BOLD))

            /** Ends the current segment: later styles apply to what is appended next. */
            fun commit(): Builder {
                start = result.length
                return this
            }

            fun create(): SpannableStringBuilder = result

            fun build(): SpannableStringBuilder = result

            fun result(): SpannableStringBuilder = result

            fun text(): SpannableStringBuilder = result

            private fun span(what: Any): Builder {
                if (start < result.length) {
                    result.setSpan(what, start, result.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                return this
            }
        }
    }

    object SpannableStringUtil {
        @JvmStatic
        fun getBuilder(text: CharSequence?): SpannableStringFactory.Builder = SpannableStringFactory.Builder(text)
    }

    /** A clickable span drawn in [color] (a colour, or a colour resource), not underlined. */
    abstract class CommonClickSpan(context: Context?, color: Int) : ClickableSpan() {
        private val textColor: Int =
            if (context != null && color ushr 24 == 0x7f) ContextCompat.getColor(context, color) else color

        override fun updateDrawState(ds: TextPaint) {
            ds.color = textColor
            ds.isUnderlineText = false
        }
    }

    /** Makes the clickable spans of a text view react to taps. */
    object ClickableMovementMethod {
        @JvmStatic
        fun getInstance(): MovementMethod = LinkMovementMethod.getInstance()
    }

    object CommonMovementMethod {
        @JvmStatic
        fun instance(): MovementMethod = ClickableMovementMethod.getInstance()
    }

    object LinkMovement {
        @JvmStatic
        fun instance(): MovementMethod = ClickableMovementMethod.getInstance()
    }
}
