/*
 * An image span that leaves extra horizontal room around its drawable and can shift it vertically.
 * draw moves the image right by leftOffset and down by baselineOffset before handing off to the
 * parent's drawing; getSize widens the span by leftOffset and rightOffset, so following text
 * starts after both gaps.
 */
package com.cytavel.magiccube.parser.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public class OffsetImageSpan extends VerticalCenterImageSpan {
    private int leftOffset = 0;
    private int rightOffset = 0;
    private int baselineOffset = 0;

    public OffsetImageSpan(Drawable drawable, int verticalAlignment, int leftOffset, int rightOffset) {
        this(drawable,verticalAlignment,leftOffset,rightOffset,0);
    }

    public OffsetImageSpan(Drawable drawable,int verticalAlignment, int leftOffset, int rightOffset,int baselineOffset) {
        super(drawable, verticalAlignment);
        this.leftOffset = leftOffset;
        this.rightOffset = rightOffset;
        this.baselineOffset = baselineOffset;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.save();
        // save and restore keep the vertical shift from leaking into later drawing; rightOffset is
        // never drawn and only reserves space after the image.
        canvas.translate(0, baselineOffset);
        super.draw(canvas, text, start, end, x + leftOffset, top, y, bottom, paint);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (leftOffset == 0 && rightOffset == 0) {
            return super.getSize(paint, text, start, end, fm);
        }
        // The parent's sizing still runs, but its result is replaced: e.g. intrinsic width 40 with
        // offsets 6 and 4 gives 50.
        super.getSize(paint, text, start, end, fm);
        return getDrawable().getIntrinsicWidth() + leftOffset + rightOffset;
    }
}
