package com.cytavel.magiccube.parser.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class VerticalCenterImageSpan extends ImageSpan {

    private float emWidthScale = -1f;

    /**
     * If true (default), the span width is the right edge of the drawable's bounds.
     * <p>
     * If false, ImageSpan's own size calculation is used.
     */
    private boolean useDrawableWidth = true;
    private int spanWidth;
    private boolean hasExtraFlag = false;
    private int cachedIndex = -1;
    private int fixedWidth = -1;
    private int minWidth = -1;
    private int maxWidth = -1;
    private Drawable drawable;

    public VerticalCenterImageSpan(Drawable drawable, int verticalAlignment) {
        this(drawable, verticalAlignment, 0);
    }

    /**
     * ImageSpan that can be vertically centred on the text.
     *
     * @param emWidthScale float to specify what fraction of the width of one CJK character you want this span to be.
     *                     For em space, use 1.0f. For en space, use 0.5f. Pass a value of 0f or less to keep the
     *                     drawable's width.
     */
    public VerticalCenterImageSpan(Drawable drawable, int verticalAlignment, float emWidthScale) {
        // mutate() keeps bound or state changes from reaching other users of the same drawable
        // state.
        super(drawable.mutate(), verticalAlignment);
        this.drawable = getDrawable();
        // Both 0 and negative values keep the drawable width, since getSize only applies a scale
        // above 0.
        if (emWidthScale >= 0f) {
            this.emWidthScale = emWidthScale;
        }

    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        // -100 is a custom alignment: centre the drawable on the font's line metrics
        if (mVerticalAlignment == -100) {
            Drawable b = drawable;
            canvas.save();

            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // Example: fm.top -30, fm.bottom 8, drawable height 20 gives y-21, so its middle
            // (y-11) matches the font's middle.
            int transY = y + fm.top + (fm.bottom - fm.top - (b.getBounds().bottom - b.getBounds().top)) / 2;

            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {
        // When bounds.right is used, super.getSize is skipped and fm is left unchanged. The
        // drawable's bounds must therefore be set before layout.
        spanWidth = useDrawableWidth ? getDrawable().getBounds().right : super.getSize(paint, text, start, end, fm);
        if (emWidthScale > 0f) {
            // Example: "子" measuring 28 px with scale 0.5 gives a 14 px span.
            spanWidth = (int) (paint.measureText("子") * emWidthScale);
        }
        return spanWidth;
    }

}
