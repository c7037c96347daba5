package com.cytavel.magiccube.model

/**
 * Unit of a parsed document value: pixels (already scaled to the screen), percent, or auto.
 */
enum class MagicUnit {
    PIXEL,
    PERCENT,
    AUTO
}
