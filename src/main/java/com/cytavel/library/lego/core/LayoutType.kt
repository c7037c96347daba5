package com.cytavel.library.lego.core

/** How a card lays out its items in the page's list. */
enum class LayoutType {
    SIMPLE,
    LINEAR,
    IMAGE_LINEAR,
    GRID,
    HEADER_GRID,
    COLUMN,
    STAGGER,
    STICKY
}
