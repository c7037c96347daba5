package com.cytavel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar of the balance pages: a back control on the left, the title in the middle and an
 * optional text action on the right (hidden while its text is empty).
 */
public class HMUITopBarNew extends RelativeLayout {

    private final TextView leftView;
    private final TextView titleView;
    private final TextView rightView;

    public HMUITopBarNew(Context context) {
        this(context, null);
    }

    public HMUITopBarNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        setMinimumHeight(height);
        leftView = addText("<", RelativeLayout.ALIGN_PARENT_START, height);
        titleView = addText("", RelativeLayout.CENTER_IN_PARENT, height);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        rightView = addText("", RelativeLayout.ALIGN_PARENT_END, height);
        rightView.setVisibility(View.GONE);
    }

    private TextView addText(CharSequence text, int rule, int height) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        view.setPadding(padding, 0, padding, 0);
        // the bar's own height: a child that matches its parent makes a wrap_content bar take all the room it is offered
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        params.addRule(rule);
        addView(view, params);
        return view;
    }

    public void setTitleText(CharSequence title) {
        titleView.setText(title);
    }

    public CharSequence getTitleText() {
        return titleView.getText();
    }

    public void setRightText(CharSequence text) {
        rightView.setText(text);
        rightView.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public CharSequence getRightText() {
        return rightView.getText();
    }

    public void setOnLeftClickListener(View.OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    public void setOnRightTextClickListener(View.OnClickListener listener) {
        rightView.setOnClickListener(listener);
    }
}
