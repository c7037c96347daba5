package com.cytavel.middle.securitycenter.util

import androidx.core.text.HtmlCompat

/**
 * 弹框与页面的说明文字：按 HTML 显示（文案里可带强调、换行等标记）。
 */
object TextFormatUtils {
    fun format(text: String): CharSequence = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)

    fun formatText(text: String): CharSequence = format(text)
}
