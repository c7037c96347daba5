/*
 * Passes map-view touch events to an Android GestureDetector and routes single taps and long
 * presses to the registered listener. onTouchEvent records the largest pointer count seen, and the
 * gesture callbacks use it so that taps and long presses fire only for one-finger gestures;
 * resetPointers clears it. The double-tap callbacks track a one-finger double tap followed by a
 * drag, sharing isDragging with the outer class, and long press is switched off while that gesture
 * lasts.
 */
package com.amap.api.col.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class TouchHandler {
    Context context;
    GestureDetector gestureDetector;
    /**
     * The detector posts its tap and long-press timing messages to this main-looper handler.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean isDragging = false;
    private TouchEventSink listener;
    IMapDelegate mapView;
    /**
     * Only grows while events arrive; until resetPointers runs, one earlier two-finger event keeps
     * single taps and long presses from firing.
     */
    private int maxPointers = 0;

    public TouchHandler(IMapDelegate iMapDelegate, Context context2) {
        this.context = context2;
        this.mapView = iMapDelegate;
        GestureListener gestureListener = new GestureListener();
        this.gestureDetector = new GestureDetector(this.context, gestureListener, this.handler);
        this.gestureDetector.setOnDoubleTapListener(gestureListener);
    }

    public void resetPointers() {
        this.maxPointers = 0;
    }

    public void setListener(TouchEventSink touchEventSink) {
        this.listener = touchEventSink;
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (this.maxPointers < motionEvent.getPointerCount()) {
            this.maxPointers = motionEvent.getPointerCount();
        }
        int action = motionEvent.getAction();
        if (motionEvent.getAction() == 6) {
            int pointerCount = motionEvent.getPointerCount();
        }
        // Once a second finger has been seen, a drag in progress is cancelled.
        if (this.isDragging && this.maxPointers >= 2) {
            this.isDragging = false;
        }
        try {
            int[] iArr = {0, 0};
            if (!(this.mapView == null || this.mapView.getView() == null)) {
                this.mapView.getView().getLocationOnScreen(iArr);
            }
            // Exceptions from the view or detector are printed and the event is reported as not
            // consumed.
            return this.gestureDetector.onTouchEvent(motionEvent);
        } catch (Throwable th) {
            th.printStackTrace();
            return false;
        }
    }

    private class GestureListener implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
        long downTime = 0;
        float lastY = 0.0f;
        private int pointerCount = 0;

        @Override // android.view.GestureDetector.OnDoubleTapListener
        public boolean onDoubleTap(MotionEvent motionEvent) {
            // Long press is disabled so that holding the second tap is not also taken as a long
            // press; onDoubleTapEvent turns it back on.
            TouchHandler.this.gestureDetector.setIsLongpressEnabled(false);
            this.pointerCount = motionEvent.getPointerCount();
            TouchHandler.this.getClass();
            return false;
        }

        @Override // android.view.GestureDetector.OnGestureListener
        public void onShowPress(MotionEvent motionEvent) {
        }

        @Override // android.view.GestureDetector.OnGestureListener
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return false;
        }

        @Override // android.view.GestureDetector.OnGestureListener
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
            TouchHandler.this.getClass();
            return false;
        }

        @Override // android.view.GestureDetector.OnDoubleTapListener
        public boolean onDoubleTapEvent(MotionEvent motionEvent) {
            if (this.pointerCount < motionEvent.getPointerCount()) {
                this.pointerCount = motionEvent.getPointerCount();
            }
            // The low byte is the action without the pointer index: 0 is down, 2 is move and 1 is
            // up in MotionEvent terms.
            int action = motionEvent.getAction() & 255;
            int count = this.pointerCount;
            // Only a double tap made with exactly one finger is tracked; any other count leaves
            // the event unhandled.
            if (count != 1) {
                return false;
            }
            if (action == 0) {
                this.lastY = motionEvent.getY();
                this.downTime = SystemClock.uptimeMillis();
            } else if (action == 2) {
                TouchHandler.this.isDragging = true;
                // lastY moves only after the finger has travelled at least 20 pixels vertically
                // since the last recorded point.
                if (Math.abs(this.lastY - motionEvent.getY()) >= 20.0f) {
                    this.lastY = motionEvent.getY();
                }
            } else {
                // Up, cancel and every other action restore long press before the drag state is
                // settled.
                TouchHandler.this.gestureDetector.setIsLongpressEnabled(true);
                if (action == 1) {
                    long uptimeMillis = SystemClock.uptimeMillis() - this.downTime;
                    // An up that comes without a drag, or within 200 ms of the second down, is not
                    // consumed; for example, a down at 1000 ms and an up at 1150 ms give 150,
                    // which is under 200, so false is returned and isDragging is not reset.
                    if (!TouchHandler.this.isDragging || uptimeMillis < 200) {
                        TouchHandler.this.listener.getClass();
                        return false;
                    }
                }
                TouchHandler.this.isDragging = false;
            }
            return true;
        }

        @Override // android.view.GestureDetector.OnDoubleTapListener
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            // Single taps count only when the whole gesture used one finger; the listener must
            // then be a GestureController, since it is cast to one.
            if (TouchHandler.this.maxPointers != 1) {
                return false;
            }
            TouchHandler.this.getClass();
            return ((GestureController) TouchHandler.this.listener).handleSingleTap(motionEvent);
        }

        @Override // android.view.GestureDetector.OnGestureListener
        public boolean onDown(MotionEvent motionEvent) {
            // Clearing isDragging on every down starts each gesture fresh, and returning true
            // marks the down as consumed, which keeps the rest of the gesture coming to this
            // handler.
            TouchHandler.this.isDragging = false;
            return true;
        }

        @Override // android.view.GestureDetector.OnGestureListener
        public void onLongPress(MotionEvent motionEvent) {
            // Long press is reported only for one-finger gestures and only when a listener has
            // been set.
            if (TouchHandler.this.maxPointers == 1) {
                if (TouchHandler.this.listener != null) {
                    ((GestureController) TouchHandler.this.listener).handleLongPress(motionEvent);
                }
                TouchHandler.this.getClass();
            }
        }

        @Override // android.view.GestureDetector.OnGestureListener
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
            // Flings are reported as handled but cause no action.
            TouchHandler.this.getClass();
            return true;
        }
    }
}
