/*
 * A hand-drawn horizontal progress bar: a rounded track spans the padded width, a rounded filled
 * segment runs up to the current progress, and an icon bitmap sits at the progress point. The
 * constructor sets dp-based defaults, lets XML attributes override them, and only then builds the
 * rects and decodes the icon, because both depend on the attribute values. onMeasure stores the
 * usable content width in mRealWidth, which onDraw reads on every pass. Drawing works upward from
 * the bottom edge: the canvas is moved to the bottom, and the bars and icon use zero or negative
 * y.
 */
package com.cytavel.versionupdate.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.cytavel.hellobikeatlas.R;

public class HelloDownloadProgressBar extends ProgressBar {

    private Paint mPaint;
    private Bitmap mIconBitmap;

    //底层背景
    private RectF mUnReachedRect;

    /**
     * Filled part of the bar; onDraw sets its right edge again on every draw.
     */
    private RectF mReachedRect;

    /**
     * Measured width minus left and right padding, set in onMeasure; onDraw uses it as the full
     * track length in pixels.
     */
    private int mRealWidth;

    private static final int DEFAULT_SIZE_REACHED_PROGRESS_X_OFFSET = 0;

    private static final int DEFAULT_SIZE_REACHED_PROGRESS_Y_OFFSET = 0;

    private static final int DEFAULT_HEIGHT_PROGRESS_BAR = 10;

    private static final int DEFAULT_COLOR_UNREACHED_COLOR = 0xFFEEEEEE;

    private static final int DEFAULT_COLOR_REACHED_COLOR = 0xFF0B82F1;

    private int mReachedBarColor;

    private int mUnReachedBarColor;

    private int mProgressBarHeightSize;

    private int mReachedProgressIconXOffset;

    private int mReachedProgressIconYOffset;


    private int mProgressIconResId;

    /**
     * Two-argument constructor used for XML inflation; it passes 0 as the default style attribute.
     */
    public HelloDownloadProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HelloDownloadProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mPaint = new Paint();
        this.mReachedProgressIconXOffset = dp2px(DEFAULT_SIZE_REACHED_PROGRESS_X_OFFSET);
        this.mReachedProgressIconYOffset = dp2px(DEFAULT_SIZE_REACHED_PROGRESS_Y_OFFSET);
        this.mProgressBarHeightSize = dp2px(DEFAULT_HEIGHT_PROGRESS_BAR);
        this.mReachedBarColor = DEFAULT_COLOR_REACHED_COLOR;
        this.mUnReachedBarColor = DEFAULT_COLOR_UNREACHED_COLOR;

        // Defaults must be set before this call because they are the fallbacks for the dimension
        // attributes, and initData must run after it because it reads the final height and icon
        // id.
        obtainStyledAttributes(attrs);
        initData();
    }

    private void initData() {
        mPaint.setStrokeWidth(0);
        mPaint.setAntiAlias(true);
        // Top 0 and bottom at minus the bar height, so once onDraw moves the canvas to the bottom
        // edge the track covers the bar height just above it.
        mUnReachedRect = new RectF(0, 0, 0, -mProgressBarHeightSize);
        mReachedRect = new RectF(0, 0, 0, -mProgressBarHeightSize);
        // Both measureHeight and onDraw read this bitmap's width and height.
        mIconBitmap = BitmapFactory.decodeResource(getResources(), mProgressIconResId);
    }

    /**
     * 测量高
     */
    private int measureHeight(int widthMeasureSpec) {
        // onMeasure passes the height spec here. Example: padding 4+4, bar 30px, icon 48px gives
        // 56; AT_MOST 40 yields 40, UNSPECIFIED yields 56, and EXACTLY keeps the given size.
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        if (mode != MeasureSpec.EXACTLY) {
            float progressIconHeight = mIconBitmap.getHeight();
            int computeSize = (int) (getPaddingTop() + getPaddingBottom() +
                    Math.max(mProgressBarHeightSize, Math.abs(progressIconHeight)));
            switch (mode) {
                case MeasureSpec.AT_MOST:
                    size = Math.min(computeSize, size);
                    break;
                case MeasureSpec.UNSPECIFIED:
                    size = computeSize;
                    break;
            }
        }
        return size;

    }

    /**
     * Colors fall back to the class constants, dimensions to the dp defaults already set, and the
     * icon to a fixed drawable. The TypedArray is recycled once all values are read.
     */
    private void obtainStyledAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.HelloDownloadProgressBar);
        mReachedBarColor = ta.getColor(R.styleable.HelloDownloadProgressBar_reachedBarColor, DEFAULT_COLOR_REACHED_COLOR);
        mUnReachedBarColor = ta.getColor(R.styleable.HelloDownloadProgressBar_unreachedBarColor, DEFAULT_COLOR_UNREACHED_COLOR);
        mProgressBarHeightSize = (int) ta.getDimension(R.styleable.HelloDownloadProgressBar_reachedBarHeight, mProgressBarHeightSize);
        mReachedProgressIconXOffset = (int) ta.getDimension(R.styleable.HelloDownloadProgressBar_reachedProgressIconXOffset, mReachedProgressIconXOffset);
        mReachedProgressIconYOffset = (int) ta.getDimension(R.styleable.HelloDownloadProgressBar_reachedProgressIconYOffset, mReachedProgressIconYOffset);
        mProgressIconResId = ta.getResourceId(R.styleable.HelloDownloadProgressBar_progressIcon, com.cytavel.rentcar.R.drawable.user_version_update_progress_icon);
        ta.recycle();
    }

    /**
     * The result is truncated toward zero; for example, 10dp at density 2.75 gives 27.5 and then
     * 27.
     */
    protected int dp2px(int dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, getResources().getDisplayMetrics());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        // Moves the origin to the left padding and the view's bottom edge, so everything below
        // draws at y ≤ 0.
        canvas.translate(getPaddingLeft(), getHeight());
        float progressPos = ((getProgress() * 1.0f / getMax()));
        // The int cast drops the fraction; progress 30 of 100 on a 600px track gives 180.
        float reachedRightPos = (int) (mRealWidth * progressPos);
        //绘制未达到的
        mPaint.setColor(mUnReachedBarColor);
        mUnReachedRect.right = mRealWidth;
        canvas.drawRoundRect(mUnReachedRect, 20, 20, mPaint);
        //绘制已达到的
        float reachedPos = reachedRightPos + mReachedProgressIconXOffset >= mRealWidth
                ? mRealWidth : reachedRightPos + mReachedProgressIconXOffset;
        // The fill's right edge is the progress point plus the x offset, clamped to the track
        // width. With a zero offset, zero progress draws no fill.
        if (reachedPos > 0) {
            mPaint.setColor(mReachedBarColor);
            mReachedRect.right = reachedPos;
            canvas.drawRoundRect(mReachedRect, 20, 20, mPaint);
        }

        //绘制图标
        reachedPos = reachedRightPos + mIconBitmap.getWidth() > mRealWidth ? (mRealWidth - mIconBitmap.getWidth()) : reachedRightPos;
        // The icon's left edge follows the progress point but is pulled back so the icon stays
        // inside the track: on a 600px track with a 48px icon, point 580 becomes 552. The icon's
        // bottom sits on the bottom edge, and a positive y offset moves it down.
        canvas.drawBitmap(mIconBitmap, reachedPos, -mIconBitmap.getHeight() + mReachedProgressIconYOffset, mPaint);
        // Undoes the translate so later drawing on this canvas uses the normal origin.
        canvas.restore();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is taken from the spec whatever its mode; only the height is computed to fit
        // the content.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // This runs after setMeasuredDimension so getMeasuredWidth returns the width just set.
        mRealWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
    }
}
