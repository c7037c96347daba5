package com.cytavel.userbundle.business.ridecard.buy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.List;

/** The rights of a joint card, one JointCardRightsView each, in their order. */
public class JointCardRightsListView extends LinearLayout {

    private int textSize = 14;

    public JointCardRightsListView(Context context) {
        this(context, null);
    }

    public JointCardRightsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** The rights' title size in sp, for the list set after it. */
    public void setTextSize(int sp) {
        textSize = sp;
    }

    public void setList(List<JointCardRightsView.RightsInfo> rights) {
        removeAllViews();
        if (rights == null) {
            return;
        }
        for (JointCardRightsView.RightsInfo info : rights) {
            JointCardRightsView view = new JointCardRightsView(getContext());
            view.setTextSize(textSize);
            view.setRights(info);
            addView(view);
        }
    }
}
