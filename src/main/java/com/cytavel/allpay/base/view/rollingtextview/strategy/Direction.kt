package com.cytavel.allpay.base.view.rollingtextview.strategy

/** Which way the characters of a rolling text roll to their new value. */
enum class Direction {
    SCROLL_UP,
    SCROLL_DOWN
}
