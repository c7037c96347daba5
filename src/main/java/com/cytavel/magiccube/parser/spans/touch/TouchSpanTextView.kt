package com.cytavel.magiccube.parser.spans.touch

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view whose touches are the spans' (SpanTouchHandler reports whether a gesture hit a span): a touch that hits
 * no span is left to the parent, so the card around the text still takes the tap.
 */
open class TouchSpanTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private var touchSpanHit = false

    fun setTouchSpanHit(hit: Boolean) {
        touchSpanHit = hit
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        touchSpanHit = false
        val handled = super.onTouchEvent(event)
        return if (movementMethod is SpanMovementMethod) touchSpanHit else handled
    }
}
