// Stand-in for com.alipay.user.mobile.ui.widget.PopMenuItem (the Alipay account SDK's menu item), which no registry serves: only the members the app calls.
package com.alipay.user.mobile.ui.widget;

import android.graphics.drawable.Drawable;

/** One row of APListPopDialog: its text; made from a string it has no icon and no state. */
public class PopMenuItem {
    private final String name;

    public PopMenuItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getResId() {
        return 0;
    }

    public Drawable getDrawable() {
        return null;
    }

    public int getType() {
        return 0;
    }
}
