package com.cytavel.bundlelibrary.business.scancode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Drawn over the camera preview: the area outside the scan frame darkened, the frame's corners,
 * and a line sweeping down the frame while the scanner looks for a code.
 */
public class ViewfinderView extends View {

    private static final long ANIMATION_DELAY_MS = 20L;
    private static final int MASK_COLOR = 0x99000000;
    private static final int FRAME_COLOR = 0xFF00C853;

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Whether the sweep line runs. */
    protected boolean laserEnabled = true;
    private final Rect frame = new Rect();
    private int laserOffset;
    private boolean fullScreen;

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Full screen: the whole view is the scan area (no mask). */
    public void enableFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        invalidate();
    }

    /** The scan frame in view coordinates: a centred square of 3/5 of the shorter side, or the whole view. */
    public Rect getFramingRect() {
        int width = getWidth();
        int height = getHeight();
        if (fullScreen) {
            frame.set(0, 0, width, height);
        } else {
            int side = Math.min(width, height) * 3 / 5;
            int left = (width - side) / 2;
            int top = (height - side) / 2;
            frame.set(left, top, left + side, top + side);
        }
        return frame;
    }

    /** Starts (again) the sweep of the frame. */
    public void drawViewfinder() {
        laserOffset = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect rect = getFramingRect();
        if (rect.isEmpty()) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        paint.setStyle(Paint.Style.FILL);
        if (!fullScreen) {
            paint.setColor(MASK_COLOR);
            canvas.drawRect(0, 0, width, rect.top, paint);
            canvas.drawRect(0, rect.top, rect.left, rect.bottom, paint);
            canvas.drawRect(rect.right, rect.top, width, rect.bottom, paint);
            canvas.drawRect(0, rect.bottom, width, height, paint);
            int corner = rect.width() / 10;
            int thick = Math.max(4, corner / 6);
            paint.setColor(FRAME_COLOR);
            canvas.drawRect(rect.left, rect.top, rect.left + corner, rect.top + thick, paint);
            canvas.drawRect(rect.left, rect.top, rect.left + thick, rect.top + corner, paint);
            canvas.drawRect(rect.right - corner, rect.top, rect.right, rect.top + thick, paint);
            canvas.drawRect(rect.right - thick, rect.top, rect.right, rect.top + corner, paint);
            canvas.drawRect(rect.left, rect.bottom - thick, rect.left + corner, rect.bottom, paint);
            canvas.drawRect(rect.left, rect.bottom - corner, rect.left + thick, rect.bottom, paint);
            canvas.drawRect(rect.right - corner, rect.bottom - thick, rect.right, rect.bottom, paint);
            canvas.drawRect(rect.right - thick, rect.bottom - corner, rect.right, rect.bottom, paint);
        }
        if (!laserEnabled) {
            return;
        }
        paint.setColor(FRAME_COLOR);
        laserOffset = (laserOffset + 6) % Math.max(1, rect.height());
        canvas.drawRect(rect.left, rect.top + laserOffset, rect.right, rect.top + laserOffset + 3, paint);
        postInvalidateDelayed(ANIMATION_DELAY_MS, rect.left, rect.top, rect.right, rect.bottom);
    }
}
