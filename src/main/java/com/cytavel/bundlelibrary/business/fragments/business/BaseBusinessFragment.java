/*
 * Base class for business fragments that act as the shared business view contract and a remote
 * endpoint, and that keep a map view whose top margin follows a broadcast. The receiver below
 * reads the new margin from an event in the intent and applies it to the map's layout params.
 */
package com.cytavel.bundlelibrary.business.fragments.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.ViewGroup;

import com.amap.api.maps.TextureMapView;
import com.cytavel.bundlelibrary.business.fragments.BaseFragment;
import com.cytavel.bundlelibrary.business.fragments.business.event.MapMarginChangEvent;
import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemote;

/**
 * 业务界面基类，添加了MapView的管理
 *
 */

public abstract class BaseBusinessFragment extends BaseFragment implements BusinessViewContract, IRemote {
    //父界面的地图，顶部边距随广播调整
    private TextureMapView mapView;
    private int mapTopMargin = -1;
    private int lastMapTopMargin = -1;

    //接收地图View 位置变化广播
    private BroadcastReceiver mapMarginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("dev", "接受到广播" + intent.getAction());
            // Only this action carries a margin event; other actions are logged and ignored.
            if ("MAP_TOP_VIEW_HEIGHT_CHANGE".equals(intent.getAction())) {
                int top = ((MapMarginChangEvent) intent.getSerializableExtra("INTENT_MARGIN_HEIGHT_KEY")).marginTop;
                if (mapView == null || mapView.getLayoutParams() == null) {
                    return;
                }
                ViewGroup.MarginLayoutParams mapParams = (ViewGroup.MarginLayoutParams) mapView.getLayoutParams();
                // An unchanged margin returns early so no needless re-layout is requested.
                if (mapParams.topMargin == top) {
                    return;
                }
                mapParams.topMargin = top;
                mapView.setLayoutParams(mapParams);
            }
        }
    };

}
