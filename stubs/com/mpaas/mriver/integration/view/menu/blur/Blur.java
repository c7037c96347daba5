// Stand-in for com.mpaas.mriver.integration.view.menu.blur.Blur (mPaaS mini-program engine menu), which no registry serves: only the members the app calls.
package com.mpaas.mriver.integration.view.menu.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/** Scales a bitmap down by the sampling and tints it with the colour (a cheap frosted look). */
public final class Blur {
    private Blur() {
    }

    public static Bitmap of(Context context, Bitmap source, BlurFactor factor) {
        int w = Math.max(1, factor.width / Math.max(1, factor.sampling));
        int h = Math.max(1, factor.height / Math.max(1, factor.sampling));
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.scale(1f / Math.max(1, factor.sampling), 1f / Math.max(1, factor.sampling));
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new PorterDuffColorFilter(factor.color, PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(source, 0, 0, paint);
        return out;
    }
}
