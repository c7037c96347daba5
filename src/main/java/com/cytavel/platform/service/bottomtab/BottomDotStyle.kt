package com.cytavel.platform.service.bottomtab

/** How a bottom tab shows its unread count: a plain dot, or the number. */
enum class BottomDotStyle {
    DOT,
    NUMBER
}
