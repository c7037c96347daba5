/*
 * Returns the fixed color as an ARGB int, parsing the string on every invocation.
 */
package com.cytavel.mapcommon.ui.sctx

import android.graphics.Color

/**
 * 惰性解析颜色 #FF242729。
 */
internal object DarkColorFactory : () -> Int {
    override fun invoke(): Int = Color.parseColor("#FF242729")
}
