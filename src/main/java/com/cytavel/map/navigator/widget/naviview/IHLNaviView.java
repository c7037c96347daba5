package com.cytavel.map.navigator.widget.naviview;

import android.os.Bundle;

import com.amap.api.maps.AMap;

/**
 * The navigation map view as the navigation screen drives it (HLBaseNaviView, GDNaviView).
 */
public interface IHLNaviView {

    void onCreate(Bundle bundle);

    void onDestroy();

    void setNaviViewListener(HelloNaviViewListener helloNaviViewListener);

    void setNaviViewOptions(HelloNaviViewOptions options);

    /** 1 navigation, 2 overview, 3 the default mode. */
    void changeNaviViewMode(int viewMode);

    AMap getMap();

    int getCurrentViewMode();
}
