package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.a.a_2;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.scroll.SmoothScrollTask;

import java.util.Timer;

/**
 * Stand-in for the contrarywind WheelView (not served): a vertical picker showing five rows of its
 * adapter's items, the selected one in the middle. Dragging scrolls it; on release the library's
 * SmoothScrollTask (in the tree) settles it on the nearest item, which the listener is told of.
 */
public class WheelView extends View {

    private static final int MSG_INVALIDATE = 1000;
    private static final int MSG_ITEM_SELECTED = 3000;

    protected final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The rows shown, the selected one in the middle. */
    protected int visibleRows = 5;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_ITEM_SELECTED) {
                settle();
            }
            invalidate();
        }
    };
    private a_2<?> adapter;
    private OnItemSelectedListener listener;
    private Timer timer;
    private float lineSpacingMultiplier = 1.6f;
    private boolean loop = true;
    private int initPosition;
    private int selectedItem;
    private float totalScrollY;
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        centerPaint.setColor(0xFF2A2A2A);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setColor(Color.GRAY);
        outerPaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(18f);
    }

    /** The text size in sp. */
    public void setTextSize(float size) {
        float px = getResources().getDisplayMetrics().scaledDensity * size;
        centerPaint.setTextSize(px);
        outerPaint.setTextSize(px);
        requestLayout();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        lineSpacingMultiplier = multiplier;
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        loop = cyclic;
    }

    public void setAdapter(a_2<?> adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void setCurrentItem(int index) {
        selectedItem = index;
        initPosition = index;
        totalScrollY = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return selectedItem;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    public void cancelFuture() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public float getTotalScrollY() {
        return totalScrollY;
    }

    public void setTotalScrollY(float totalScrollY) {
        this.totalScrollY = totalScrollY;
    }

    public boolean isLoop() {
        return loop;
    }

    /** A row: the text size spaced by the line spacing multiplier. */
    public float getItemHeight() {
        return centerPaint.getTextSize() * lineSpacingMultiplier;
    }

    public int getInitPosition() {
        return initPosition;
    }

    public int getItemsCount() {
        return adapter == null ? 0 : adapter.a();
    }

    /** The item index at the given row offset from the middle, or -1 where there is none. */
    private int indexAt(int offset) {
        int count = getItemsCount();
        int index = initPosition + Math.round(totalScrollY / getItemHeight()) + offset;
        if (count == 0) {
            return -1;
        }
        if (loop) {
            return ((index % count) + count) % count;
        }
        return index >= 0 && index < count ? index : -1;
    }

    private void settle() {
        int index = indexAt(0);
        if (index >= 0) {
            selectedItem = index;
            if (listener != null) {
                listener.onItemSelected(index);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) Math.ceil(getItemHeight() * visibleRows);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = getItemHeight();
        float shift = totalScrollY - Math.round(totalScrollY / itemHeight) * itemHeight;
        float middle = getHeight() / 2f;
        for (int row = -visibleRows / 2; row <= visibleRows / 2; row++) {
            int index = indexAt(row);
            if (index < 0) {
                continue;
            }
            Object item = adapter.a(index);
            Paint paint = paintForRow(row);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float baseline = middle + row * itemHeight - shift - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(String.valueOf(item), getWidth() / 2f, baseline, paint);
        }
    }

    /** The paint of the row at the given offset from the middle. */
    protected Paint paintForRow(int row) {
        return row == 0 ? centerPaint : outerPaint;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY - event.getRawY();
                lastY = event.getRawY();
                totalScrollY += dy;
                if (!loop) {
                    float top = -initPosition * getItemHeight();
                    float bottom = (getItemsCount() - 1 - initPosition) * getItemHeight();
                    totalScrollY = Math.max(top, Math.min(bottom, totalScrollY));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float itemHeight = getItemHeight();
                float offset = ((totalScrollY % itemHeight) + itemHeight) % itemHeight;
                int distance = (int) (offset > itemHeight / 2 ? itemHeight - offset : -offset);
                cancelFuture();
                timer = new Timer();
                timer.schedule(new SmoothScrollTask(this, distance), 0, 10);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
