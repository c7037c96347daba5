package com.cytavel.adapter.compose

/** How a compose view is laid out in its page: one plain view, or a list of items. */
enum class LayoutType {
    LINEAR,
    SIMPLE
}

/** The layout a compose view asks of the page (BaseView.layout()). */
class LayoutConfig2(val type: LayoutType = LayoutType.LINEAR)
