/*
 * Returns the string as a SpannableString, drawing a trailing w or k at the given pixel size.
 */
package com.cytavel.userbundle.business.me.view

import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan

/**
 * 数值以单位 "w" 或 "k" 结尾时，单位字符按给定像素字号显示
 */
fun String.formatDisplay(fontSizeInPixel: Int): SpannableString {
    // indexOf finds the first match, so "3.5k" gives index 3 and the span covers [3,4).
    val index = when {
        this.endsWith("w") -> this.indexOf("w")
        this.endsWith("k") -> this.indexOf("k")
        else -> -1
    }

    return SpannableString(this).apply {
        if (index != -1) {
            try {
                setSpan(AbsoluteSizeSpan(fontSizeInPixel), index, index + 1, 0)
            } catch (e: Exception) {
                // do nothing
            }
        }
    }
}
