// Stand-in for com.mpaas.mriver.integration.view.menu.TinyMenuBgDrawable (mPaaS mini-program engine menu), which no registry serves: only the members the app calls.
package com.mpaas.mriver.integration.view.menu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

/** The menu's background: a region of a bitmap drawn into a region of the menu. */
public class TinyMenuBgDrawable extends BitmapDrawable {
    private final Rect src;
    private final Rect dst;

    public TinyMenuBgDrawable(Bitmap bitmap, int srcLeft, int srcTop, int srcRight, int srcBottom,
            int dstLeft, int dstTop, int dstRight, int dstBottom) {
        super(bitmap);
        src = new Rect(srcLeft, srcTop, srcRight, srcBottom);
        dst = new Rect(dstLeft, dstTop, dstRight, dstBottom);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(getBitmap(), src, dst, getPaint());
    }
}
