package com.cytavel.middleware.tablibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * The home page's layout: while disabled it takes every touch, so the pages under it can't be
 * used (the privacy consent is still open).
 */
public class DispatchLinearLayout extends LinearLayout {

    private boolean disabled;

    public DispatchLinearLayout(Context context) {
        super(context);
    }

    public DispatchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnabled() {
        disabled = false;
    }

    public void setDisabled() {
        disabled = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return disabled || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return disabled || super.onTouchEvent(event);
    }
}
