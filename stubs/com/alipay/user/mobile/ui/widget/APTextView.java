// Stand-in for com.alipay.user.mobile.ui.widget.APTextView (the Alipay account SDK's text view), which no registry serves: a plain TextView, made in code or from a layout.
package com.alipay.user.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class APTextView extends TextView {

    public APTextView(Context context) {
        super(context);
    }

    public APTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
