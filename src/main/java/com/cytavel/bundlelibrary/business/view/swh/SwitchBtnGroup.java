package com.cytavel.bundlelibrary.business.view.swh;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.bundlelibrary.business.view.swh.model.entity.TabItem;

import java.util.ArrayList;

/**
 * A row of switch buttons, one a tab of its data source; one is selected at a time. A tap selects
 * its button and tells the listener (its index and tab); selecting from code tells no one.
 */
public class SwitchBtnGroup extends LinearLayout {

    public interface OnSwitchChangedListener {
        void onSwitchChanged(int index, TabItem tabItem);
    }

    private static final ColorStateList TEXT_COLORS = new ColorStateList(
            new int[][]{{android.R.attr.state_selected}, {}},
            new int[]{Color.parseColor("#0B82F1"), Color.parseColor("#666666")});

    private final ArrayList<TabItem> dataSource = new ArrayList<>();
    private OnSwitchChangedListener onSwitchChangedListener;

    public SwitchBtnGroup(Context context) {
        this(context, null);
    }

    public SwitchBtnGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnSwitchChangedListener(OnSwitchChangedListener listener) {
        onSwitchChangedListener = listener;
    }

    /** Shows one button a tab, the first selected. */
    public void setDataSource(ArrayList<TabItem> tabItems) {
        dataSource.clear();
        removeAllViews();
        if (tabItems == null) {
            return;
        }
        dataSource.addAll(tabItems);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < dataSource.size(); i++) {
            final int index = i;
            TextView button = new TextView(getContext());
            button.setText(dataSource.get(i).getName());
            button.setTextColor(TEXT_COLORS);
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, padding, 0, padding);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectIndex(index);
                    if (onSwitchChangedListener != null) {
                        onSwitchChangedListener.onSwitchChanged(index, dataSource.get(index));
                    }
                }
            });
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        setSelectIndex(0);
    }

    /** Selects the button of the first tab of [type]; a type no tab has changes nothing. */
    public void setSelectIndexForType(int type) {
        for (int i = 0; i < dataSource.size(); i++) {
            if (dataSource.get(i).getType() == type) {
                setSelectIndex(i);
                return;
            }
        }
    }

    private void setSelectIndex(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
    }
}
