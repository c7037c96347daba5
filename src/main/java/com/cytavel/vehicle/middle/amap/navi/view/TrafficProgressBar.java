/*
 * A frame layout that wraps a traffic-status bar and passes updates on to it. The constructor
 * inflates the layout once and keeps the bar and its car image. Each update then gives the bar the
 * traffic segments and status, reattaches the car image, and moves the cursor only once the bar
 * has a height.
 */
package com.cytavel.vehicle.middle.amap.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.view.TmcBarView;
import com.cytavel.rentcar.R;

import java.util.List;

public class TrafficProgressBar extends FrameLayout {
	private TmcBarView mDefaultTmcBarView;
	private ImageView mDefaultTmcBarCarView;

	public TrafficProgressBar(Context context){
		this(context, null);
	}

	public TrafficProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	private void init()
	{
		try
		{
			// If inflation or lookup fails, the error is only printed and the fields stay null;
			// the catch in update then absorbs the resulting NullPointerException.
			View view = LayoutInflater.from(getContext()).inflate(R.layout.eco_driver_view_trafficbar, null);
			addView(view);
			this.mDefaultTmcBarView = ((TmcBarView)view.findViewById(R.id.navi_sdk_apiTmcBarView));
			this.mDefaultTmcBarCarView = ((ImageView)view.findViewById(R.id.navi_sdk_apiTmcBarCar));
		}catch (Throwable throwable){
			throwable.printStackTrace();
		}
	}

	public void update(int status,int processTotalLength,List<AMapTrafficStatus> tmcItems)
	{
		try
		{
			this.mDefaultTmcBarView.setData(tmcItems, status);
			this.mDefaultTmcBarView.setCarView(this.mDefaultTmcBarCarView);
			// Before layout the height is 0, so an early update sets the data but skips cursor
			// placement and redraw.
			if (this.mDefaultTmcBarView.getHeight() > 0)
			{
				this.mDefaultTmcBarView.setCursorPos(processTotalLength);
				this.mDefaultTmcBarView.invalidate();
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}

	}

}
