// Stand-in for com.mpaas.mriver.integration.view.menu.TinyMenuBgDrawable (mPaaS mini-program engine menu), which no registry serves: only the members the app calls.
package com.mpaas.mriver.integration.view.menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

/** The menu's background: a region of a bitmap. */
public class TinyMenuBgDrawable extends BitmapDrawable {
    private final Rect src;

    public TinyMenuBgDrawable(Bitmap bitmap, int left, int top, int right, int bottom) {
        super(bitmap);
        src = new Rect(left, top, right, bottom);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(getBitmap(), src, getBounds(), getPaint());
    }
}
