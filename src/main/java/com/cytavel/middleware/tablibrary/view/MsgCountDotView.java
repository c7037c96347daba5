package com.cytavel.middleware.tablibrary.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * An unread badge: style 1 a plain dot, style 2 a bubble with a short text, otherwise the count
 * (99+ above 99, nothing at 0).
 */
public class MsgCountDotView extends TextView {

    private int showStyle;
    private int msgCount;
    private String bubbleContent;
    private final GradientDrawable background = new GradientDrawable();

    public MsgCountDotView(Context context) {
        this(context, null);
    }

    public MsgCountDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        background.setColor(Color.RED);
        background.setCornerRadius(dp(9));
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setMinWidth(dp(16));
        int padding = dp(4);
        setPadding(padding, 0, padding, 0);
        refresh();
    }

    public void setMsgCountColor(int color) {
        background.setColor(color);
    }

    public int getShowStyle() {
        return showStyle;
    }

    public void setShowStyle(int showStyle) {
        this.showStyle = showStyle;
        refresh();
    }

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
        refresh();
    }

    public void setBubbleContent(String content) {
        this.bubbleContent = content;
        refresh();
    }

    private void refresh() {
        if (showStyle == 1) {
            setText("");
            setMinWidth(dp(8));
            setMinHeight(dp(8));
            setPadding(0, 0, 0, 0);
        } else {
            setMinWidth(dp(16));
            setMinHeight(dp(16));
            setPadding(dp(4), 0, dp(4), 0);
            if (showStyle == 2) {
                setText(bubbleContent == null ? "" : bubbleContent);
            } else {
                setText(msgCount <= 0 ? "" : msgCount > 99 ? "99+" : String.valueOf(msgCount));
            }
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
