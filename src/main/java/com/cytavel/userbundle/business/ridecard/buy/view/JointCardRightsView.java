package com.cytavel.userbundle.business.ridecard.buy.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/** One right of a joint card: its title and, below it, what it gives. */
public class JointCardRightsView extends LinearLayout {

    /** A right: its title and description. */
    public static class RightsInfo {
        public String title;
        public String desc;

        public RightsInfo() {
        }

        public RightsInfo(String title, String desc) {
            this.title = title;
            this.desc = desc;
        }
    }

    private final TextView titleView;
    private final TextView descView;

    public JointCardRightsView(Context context) {
        this(context, null);
    }

    public JointCardRightsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#333333"));
        descView = new TextView(context);
        descView.setTextColor(Color.parseColor("#999999"));
        addView(titleView);
        addView(descView);
    }

    public void setRights(RightsInfo rights) {
        titleView.setText(rights.title);
        descView.setText(rights.desc);
    }

    /** The title's size in sp; the description's is two smaller. */
    public void setTextSize(int sp) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp - 2);
    }
}
