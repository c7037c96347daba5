// Stand-in for com.mpaas.mriver.integration.view.IconView (mPaaS mini-program engine), which no registry serves: only the members the app calls.
package com.mpaas.mriver.integration.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/** An icon drawn from an icon font's glyph. */
public class IconView extends TextView {
    public IconView(Context context) {
        super(context);
    }

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconfontFileName(String name) {
    }

    public void setIconfontSize(float sp) {
        setTextSize(sp);
    }

    public void setIconfontUnicode(String unicode) {
        setText(unicode);
    }

    public void setIconfontColor(String color) {
        setTextColor(Color.parseColor(color));
    }

    public void setIconfontColor(int color) {
        setTextColor(color);
    }
}
