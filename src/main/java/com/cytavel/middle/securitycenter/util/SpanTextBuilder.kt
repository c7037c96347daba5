package com.cytavel.middle.securitycenter.util

import android.text.SpannableStringBuilder
import android.text.Spanned

/**
 * 分段设置样式的文字：每段文字带各自的样式。
 */
class SpanTextBuilder {
    private val builder = SpannableStringBuilder()

    fun append(text: CharSequence, span: Any): SpanTextBuilder {
        val start = builder.length
        builder.append(text)
        builder.setSpan(span, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    override fun toString(): String = builder.toString()
}
