package com.cytavel.magiccube.parser

/** A document size ("100", "40rpx", "12dp") in whole pixels of this screen. */
object DimensionParser {
    fun parseDpToInt(value: String): Int = DisplayScale.toPx(value)
}
