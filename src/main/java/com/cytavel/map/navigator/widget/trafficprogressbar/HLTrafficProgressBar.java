/*
 * Hosts a bar view and a car image inflated from one layout, and hands every update call on to the
 * bar view before asking it to redraw.
 */
package com.cytavel.map.navigator.widget.trafficprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cytavel.map.navigator.model.HLTrafficStatus;
import com.cytavel.rentcar.R;

import java.util.List;

/**
 * <pre>
 *     @Description： 路况进度条
 * </pre>
 */
public class HLTrafficProgressBar extends FrameLayout {
    private HLTmcBarView mDefaultTmcBarView;
    private ImageView mDefaultTmcBarCarView;

    public HLTrafficProgressBar(Context context) {
        this(context, null);
    }

    public HLTrafficProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflates with a null root, then adds the result as the only child. If anything throws, the
     * error is printed and both fields stay null.
     */
    private void init() {
        try {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_hl_car_progress_bar, null);
            addView(view);
            mDefaultTmcBarView = view.findViewById(R.id.tmc_bar_view);
            mDefaultTmcBarCarView = view.findViewById(R.id.im_tmc_car);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void update(int trafficColor,
                       int cursorPos,
                       List<HLTrafficStatus> mTrafficStatusList) {
        // The car image is passed again on every update, and invalidate comes last so the bar
        // draws with the new data. Any failure, including null fields left by init, is printed and
        // not rethrown.
        try {
            mDefaultTmcBarView.setData(mTrafficStatusList, trafficColor);
            mDefaultTmcBarView.setCarView(mDefaultTmcBarCarView);
            mDefaultTmcBarView.setCursorPos(cursorPos);
            mDefaultTmcBarView.invalidate();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
