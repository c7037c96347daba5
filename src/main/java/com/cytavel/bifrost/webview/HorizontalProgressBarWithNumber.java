package com.cytavel.bifrost.webview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A page's load progress: a thin horizontal bar, the reached part in the reach colour and the rest
 * in the unreached colour, with the percentage drawn at the end of the reached part unless
 * setDrawText(false).
 */
public class HorizontalProgressBarWithNumber extends ProgressBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int reachColor = 0xFF2196F3;
    private int unReachColor = 0xFFE0E0E0;
    private boolean drawText = true;

    public HorizontalProgressBarWithNumber(Context context) {
        this(context, null);
    }

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        paint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
        setMax(100);
    }

    public void setReachColor(int color) {
        reachColor = color;
        invalidate();
    }

    public void setUnReachColor(int color) {
        unReachColor = color;
        invalidate();
    }

    public void setDrawText(boolean drawText) {
        this.drawText = drawText;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float centerY = getHeight() / 2f;
        float reached = width * (getMax() == 0 ? 0f : (float) getProgress() / getMax());
        String text = getProgress() + "%";
        float textWidth = drawText ? paint.measureText(text) : 0f;
        canvas.save();
        canvas.translate(getPaddingLeft(), 0);
        paint.setStrokeWidth(getHeight());
        paint.setColor(reachColor);
        canvas.drawLine(0, centerY, reached, centerY, paint);
        if (drawText) {
            paint.setStrokeWidth(0);
            canvas.drawText(text, reached, centerY - (paint.descent() + paint.ascent()) / 2, paint);
            paint.setStrokeWidth(getHeight());
        }
        float start = reached + textWidth;
        if (start < width) {
            paint.setColor(unReachColor);
            canvas.drawLine(start, centerY, width, centerY, paint);
        }
        canvas.restore();
    }
}
