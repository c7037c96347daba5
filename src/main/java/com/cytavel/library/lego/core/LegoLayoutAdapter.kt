package com.cytavel.library.lego.core

/**
 * The page list's adapter as the exposure tracking sees it: a list position turned into the
 * position inside its card.
 */
interface LegoLayoutAdapter {
    fun findOffsetPosition(absolutePosition: Int): Int
}
