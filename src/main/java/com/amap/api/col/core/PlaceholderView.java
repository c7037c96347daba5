/*
 * Draws a view-sized rectangle in light grey (235, 235, 235), using one Paint configured in the
 * constructor.
 */
package com.amap.api.col.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class PlaceholderView extends View {

    private Paint paint;

    public static final int BACKGROUND_COLOR = Color.argb(255, 235, 235, 235);

    static {
        // result unused
        Color.argb(255, 21, 21, 21);
    }

    public PlaceholderView(Context context) {
        super(context);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(BACKGROUND_COLOR);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Uses the current size on every draw, so the rectangle fills the view after any resize.
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }

}
