package com.cytavel.magiccube.parser.spans

import android.text.style.ClickableSpan
import android.view.View

/** A link in a card's html text: a tap on it goes to onSpanClick. */
abstract class LinkSpan : ClickableSpan() {

    abstract fun onSpanClick(widget: View)

    override fun onClick(widget: View) = onSpanClick(widget)
}
