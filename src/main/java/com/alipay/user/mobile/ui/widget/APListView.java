/*
 * A ListView that catches IndexOutOfBoundsException thrown while filling accessibility info and
 * logs it. It requests a redraw after every layout pass, and it wraps each item click listener
 * through APViewEventHelper before installing it.
 */
package com.alipay.user.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AdapterView;
import android.widget.ListView;

public class APListView extends ListView implements APViewInterface {

    public APListView(Context context) {
        super(context);
    }

    public APListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public APListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        try {
            // If the exception is thrown, it is logged and the node info is left as far as it got.
            super.onInitializeAccessibilityNodeInfo(info);
        } catch (IndexOutOfBoundsException e) {
            Log.e("commonui APListView", "onInitializeAccessibilityNodeInfo: ", e);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Queues a redraw after each layout, which may run on any thread.
        postInvalidate();
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // Applies to every listener set, including one passed through the superclass API on this
        // view.
        super.setOnItemClickListener(APViewEventHelper.wrapItemClickListener(listener));
    }
}
