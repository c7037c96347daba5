package com.cytavel.magiccube.parser.spans.touch

import android.text.style.ClickableSpan

/** A clickable span that knows whether it is held down, so it can draw its pressed state (SpanTouchHandler sets it). */
abstract class PressableSpan : ClickableSpan() {
    private var pressed = false

    fun isPressed(): Boolean = pressed

    fun setPressed(pressed: Boolean) {
        this.pressed = pressed
    }
}
