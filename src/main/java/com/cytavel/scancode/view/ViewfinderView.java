package com.cytavel.scancode.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.cytavel.scancode.entity.ScanResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The scan view's finder: the scanner's frame and sweep with a label under the frame; once codes
 * are read, a marker on each (tapping one hands its text to the result listener) in place of the
 * sweep until the next scan.
 */
public class ViewfinderView extends com.cytavel.bundlelibrary.business.scancode.view.ViewfinderView {

    public interface ResultClickListener {
        void onResultClick(String text);
    }

    private final List<ScanResult> results = new ArrayList<>();
    private final List<RectF> markers = new ArrayList<>();
    private Bitmap marker;
    private String labelText = "";
    private boolean hideLabelOnResult;
    private ResultClickListener resultClickListener;

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The hint under the frame; hideOnResult: not shown while read codes are marked. */
    public void setLabelText(String text, boolean hideOnResult) {
        labelText = text == null ? "" : text;
        hideLabelOnResult = hideOnResult;
        invalidate();
    }

    public void setResultClickListener(ResultClickListener listener) {
        resultClickListener = listener;
    }

    /** Marks each read code with the bitmap (width x height px) until the next scan. */
    public void drawResultPoints(Bitmap bitmap, int width, int height, List<ScanResult> scanResults) {
        marker = bitmap;
        results.clear();
        results.addAll(scanResults);
        markers.clear();
        for (ScanResult result : scanResults) {
            float x = result.getX() * getWidth();
            float y = result.getY() * getHeight();
            markers.add(new RectF(x - width / 2f, y - height / 2f, x + width / 2f, y + height / 2f));
        }
        invalidate();
    }

    @Override
    public void drawViewfinder() {
        results.clear();
        markers.clear();
        super.drawViewfinder();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (markers.isEmpty()) {
            super.onDraw(canvas);
        } else if (marker != null) {
            for (RectF rect : markers) {
                canvas.drawBitmap(marker, null, rect, paint);
            }
        }
        if (!labelText.isEmpty() && !(hideLabelOnResult && !markers.isEmpty())) {
            paint.setColor(Color.WHITE);
            paint.setTextAlign(android.graphics.Paint.Align.CENTER);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
            canvas.drawText(labelText, getWidth() / 2f, getFramingRect().bottom + paint.getTextSize() * 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && resultClickListener != null) {
            for (int i = 0; i < markers.size(); i++) {
                if (markers.get(i).contains(event.getX(), event.getY())) {
                    resultClickListener.onResultClick(results.get(i).getText());
                    return true;
                }
            }
        }
        return event.getAction() == MotionEvent.ACTION_DOWN && !markers.isEmpty() || super.onTouchEvent(event);
    }

    /** The page is closing: markers and listener dropped. */
    public void release() {
        results.clear();
        markers.clear();
        marker = null;
        resultClickListener = null;
    }
}
