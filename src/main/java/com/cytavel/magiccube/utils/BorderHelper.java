package com.cytavel.magiccube.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Rounded corners and a border for a view: the corner radii (in dp) clip the view's outline and
 * shape the border, which its view draws with {@link #draw} / {@link #drawBorder} in the border
 * colour and width, solid or dashed, and a shadow under it ({@link #drawShadow}).
 */
public class BorderHelper {
    private final View view;
    private final float density;
    private final float[] radii = new float[8];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private int borderColor;
    private float borderWidth;
    private boolean dash;
    private float dashLine;
    private float dashSpace;
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean hasShadow;

    public BorderHelper(Context context, View view) {
        this.view = view;
        this.density = context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radii[0]);
            }
        });
    }

    /** The same radius, in dp, at every corner. */
    public void setRadius(int radiusDp) {
        setRadii(radiusDp, radiusDp, radiusDp, radiusDp);
    }

    /** The radii, in dp, of the left-top, right-top, right-bottom and left-bottom corners. */
    public void setRadii(float lt, float rt, float rb, float lb) {
        float[] corners = {lt, rt, rb, lb};
        for (int i = 0; i < 4; i++) {
            radii[2 * i] = corners[i] * density;
            radii[2 * i + 1] = corners[i] * density;
        }
        view.setClipToOutline(lt > 0 && lt == rt && rt == rb && rb == lb);
        view.invalidateOutline();
        view.invalidate();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        view.invalidate();
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        view.invalidate();
    }

    /** A dashed border of lines and gaps of the given lengths, or a solid one. */
    public void setDash(boolean dash, float lineLength, float spaceLength) {
        this.dash = dash;
        this.dashLine = lineLength;
        this.dashSpace = spaceLength;
        view.invalidate();
    }

    public void draw(Canvas canvas) {
        drawBorder(canvas);
    }

    public void drawBorder(Canvas canvas) {
        if (borderWidth <= 0) {
            return;
        }
        float half = borderWidth / 2;
        rect.set(half, half, view.getWidth() - half, view.getHeight() - half);
        path.reset();
        path.addRoundRect(rect, radii, Path.Direction.CW);
        paint.setColor(borderColor);
        paint.setStrokeWidth(borderWidth);
        paint.setPathEffect(dash && dashLine > 0 ? new DashPathEffect(new float[]{dashLine, dashSpace}, 0) : null);
        canvas.drawPath(path, paint);
    }

    /** A shadow of the view's rounded shape in the colour, moved by the offsets and blurred by the radius (px). */
    public void setShadow(int color, float offsetX, float offsetY, float blurRadius) {
        shadowPaint.setColor(color);
        shadowPaint.setShadowLayer(blurRadius, offsetX, offsetY, color);
        hasShadow = true;
        view.invalidate();
    }

    /** Draws the shadow, if one is set, under what the view draws next. */
    public void drawShadow(Canvas canvas) {
        if (!hasShadow) {
            return;
        }
        rect.set(0, 0, view.getWidth(), view.getHeight());
        path.reset();
        path.addRoundRect(rect, radii, Path.Direction.CW);
        canvas.drawPath(path, shadowPaint);
    }
}
