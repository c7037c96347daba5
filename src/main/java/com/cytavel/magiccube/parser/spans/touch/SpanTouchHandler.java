/*
 * Tracks which PressableSpan is under the finger during a gesture and turns a press that stays on
 * one span into a click. Down presses the span, selects its text and remembers it; a move off it
 * un-presses and clears the selection; up clicks the remembered span; any other action, such as
 * cancel, un-presses and clears. The result tells the caller whether the event was consumed, and
 * TouchSpanTextView widgets are told whether a span is being hit.
 */
package com.cytavel.magiccube.parser.spans.touch;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class SpanTouchHandler {

    /**
     * Held weakly; a span that has been collected reads as null and counts as no press.
     */
    private WeakReference<PressableSpan> pressedSpan;

    public boolean handleTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        boolean retval = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            PressableSpan touchedSpan = getPressedSpan(widget, buffer, event);
            if (touchedSpan != null) {
                retval = true;
                touchedSpan.setPressed(true);
                Selection.setSelection(buffer, buffer.getSpanStart(touchedSpan), buffer.getSpanEnd(touchedSpan));
                pressedSpan = new WeakReference<>(touchedSpan);
            }

            if (widget instanceof TouchSpanTextView) ((TouchSpanTextView) widget).setTouchSpanHit(touchedSpan != null);

        } else {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                PressableSpan touchedSpan = getPressedSpan(widget, buffer, event);
                PressableSpan pressedSpans = pressedSpan != null ? pressedSpan.get() : null;
                // Moving onto another span or onto none cancels the press; moving within the same
                // span keeps it, and a move never starts a new press.
                if (pressedSpans != null && pressedSpans != touchedSpan) {
                    pressedSpans.setPressed(false);
                    pressedSpans = null;
                    pressedSpan = null;
                    Selection.removeSelection(buffer);
                }
                retval = pressedSpans != null;
                if (widget instanceof TouchSpanTextView) ((TouchSpanTextView) widget).setTouchSpanHit(pressedSpans != null);

            } else {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Clicks only if a press from down is still remembered, meaning no move
                    // cancelled it.
                    PressableSpan touchedSpan = pressedSpan != null ? pressedSpan.get() : null;
                    if (touchedSpan != null) {
                        touchedSpan.setPressed(false);
                        if(event.getAction() == MotionEvent.ACTION_UP)
                            touchedSpan.onClick(widget);
                        retval = true;
                    }
                    pressedSpan = null;
                    Selection.removeSelection(buffer);
                    if (widget instanceof TouchSpanTextView) ((TouchSpanTextView) widget).setTouchSpanHit(retval);

                } else {
                    PressableSpan touchedSpan = pressedSpan != null ? pressedSpan.get() : null;
                    if (touchedSpan != null) touchedSpan.setPressed(false);

                    if (widget instanceof TouchSpanTextView) ((TouchSpanTextView) widget).setTouchSpanHit(false);

                    pressedSpan = null;
                    Selection.removeSelection(buffer);
                }
            }
        }
        return retval;
    }


    public PressableSpan getPressedSpan(TextView widget, Spannable buffer, MotionEvent event) {

        int x = (int) event.getX();
        int y = (int) event.getY();

        // Turns view coordinates into layout coordinates by removing padding and adding the scroll
        // offset.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);

        PressableSpan touchedSpan = null;
        try {

            float lineStart = x;
            int off = layout.getOffsetForHorizontal(line, lineStart);
            float lineLeft = layout.getLineLeft(line);
            float lineRight = layout.getLineRight(line);

            // A touch left or right of the line's text keeps offset -1, so no span is matched;
            // e.g. tapping past the end of a short line clicks nothing.
            int newOff = -1;
            if (lineStart >= lineLeft && lineStart <= lineRight) {
                newOff = off;
            }

            PressableSpan[] link = buffer.getSpans(newOff, newOff, PressableSpan.class);
            if (link.length > 0) touchedSpan = link[0];
        }catch (IndexOutOfBoundsException e){
            Log.d(this.toString(),"getPressedSpan",e);
            return null;
        }


        return touchedSpan;
    }

}
