/*
 * Builds a fixed divider: a full-width vertical LinearLayout colored with
 * butcherknife_default_divider, holding one empty TextView 10dp tall. Each createView call returns
 * a fresh layout, and bindView is empty because the divider carries no data.
 */
package com.cytavel.platform.butcherknife.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cytavel.platform.butcherknife.cell.LightCell;
import com.cytavel.platform.butcherknife.framework.CellHost;
import com.cytavel.rentcar.R;

/**
 * 分隔线
 */
public class DefaultDividerCell extends LightCell {

    public DefaultDividerCell(Fragment fragment, CellHost host) {
        super(fragment, host);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    private static int dpToPx(Context context, float dpValue) {
        // With no Context the screen density is unknown, so the dp value is returned unscaled; for
        // example, 10 gives 10 px.
        if (context == null) {
            return (int) dpValue;
        }
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 is
        // 27.5, plus 0.5 is 28.0, giving 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    private View createDivider() {

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setBackgroundColor(getContext().getResources().getColor(R.color.butcherknife_default_divider));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        DividerHolder holder = new DividerHolder();

        TextView textView = new TextView(getContext());
        // This fixed height alone sets the divider's thickness, since the outer layout only wraps
        // its content.
        textView.setHeight(dpToPx(getContext(), 10));
        holder.view = textView;
        linearLayout.addView(textView, params);

        // The holder rides on the tag so the child TextView can be reached without searching;
        // nothing in this class reads it back.
        linearLayout.setTag(holder);
        return linearLayout;
    }

    @Override
    public View createView(ViewGroup parent) {
        return createDivider();
    }

    @Override
    public void bindView(View view, ViewGroup parent) {

    }

    private static class DividerHolder {
        public TextView view;
    }
}
