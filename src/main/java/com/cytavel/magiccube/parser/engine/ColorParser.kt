package com.cytavel.magiccube.parser.engine

import android.graphics.Color

/** Colours written in templates and page parameters ("#RRGGBB", "#AARRGGBB" or a colour name) as ARGB ints. */
object ColorParser {

    @JvmStatic
    val instance: ColorParser
        get() = this

    /** The colour the text names; throws IllegalArgumentException for text that names none. */
    @JvmStatic
    fun parseColor(color: String): Int = Color.parseColor(color.trim())

    @JvmStatic
    fun parse(color: String): Int = parseColor(color)
}
