/*
 * Sends each touch to a shared SpanTouchHandler first, and falls back to the platform's Touch
 * scrolling only when no pressable span consumes it.
 */
package com.cytavel.magiccube.parser.spans.touch;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.method.Touch;
import android.view.MotionEvent;
import android.widget.TextView;

public class SpanMovementMethod extends LinkMovementMethod {

    private static SpanMovementMethod instance;
    /**
     * Static, so every widget using this movement method shares one handler and its remembered
     * pressed span.
     */
    private static final SpanTouchHandler touchHandler = new SpanTouchHandler();

    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new SpanMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        return touchHandler.handleTouchEvent(widget, buffer, event) || Touch.onTouchEvent(widget, buffer, event);
    }
}
