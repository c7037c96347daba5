/*
 * Supplies the FrameLayout base for navigation views, the view-mode and map-rotation constants,
 * and do-nothing defaults for IHLNaviView. Subclasses such as GDNaviView override the parts they
 * support. Calls they leave alone, like executeAnimateCamera on GDNaviView, do nothing.
 */
package com.cytavel.map.navigator.widget.naviview;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.AMap;
import com.cytavel.map.navigator.drive.MapTouchManager;
import com.cytavel.map.navigator.model.HLNaviLocation;
import com.cytavel.map.navigator.model.Padding;

import java.util.List;

public class HLBaseNaviView extends FrameLayout implements IHLNaviView {

    /**
     * 导航视图模式
     */
    public static final int VIEW_MODE_NAVI = 1;

    /**
     * 巡航视图状态
     */
    public static final int VIEW_MODE_OVERVIEW = 2;
    /**
     * 默认的状态
     */
    public static final int VIEW_MODE_NORMAL = 3;

    /**
     * 车头朝上模式
     */
    public static final int CAR_UP_MODE = 0;

    /**
     * 正北朝上模式
     */
    public static final int NORTH_UP_MODE = 1;

    public HLBaseNaviView(Context context) {
        super(context);
    }

    public HLBaseNaviView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public HLBaseNaviView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    public void onCreate(Bundle bundle) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void setNaviViewListener(HelloNaviViewListener helloNaviViewListener) {
    }

    @Override
    public void setNaviViewOptions(HelloNaviViewOptions options) {

    }

    @Override
    public void changeNaviViewMode(int viewMode) {

    }

    @Override
    public AMap getMap() {
        // Null tells callers that no map is available; subclasses that own a map override this.
        return null;
    }

    public void executeAnimateCamera(List<HLNaviLocation> locations, Padding padding) {

    }

    @Override
    public int getCurrentViewMode() {
        // Fixed at 1, equal to VIEW_MODE_NAVI, the mode GDNaviView starts in.
        return 1;
    }

    public void onArriveDestination() {

    }

    public MapTouchManager getMapTouchManager() {
        // Null, like getMap, when a subclass supplies no map.
        return null;
    }

    public void clearPassRoute(){

    }
}
