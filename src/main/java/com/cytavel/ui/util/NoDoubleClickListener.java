package com.cytavel.ui.util;

import android.view.View;

/**
 * Click listener that lets one click through and drops the clicks that follow it within
 * MIN_CLICK_DELAY_TIME milliseconds.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 500;

    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (Math.abs(now - lastClickTime) > MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
