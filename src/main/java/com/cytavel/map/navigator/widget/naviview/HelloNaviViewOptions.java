package com.cytavel.map.navigator.widget.naviview;

import android.graphics.Bitmap;

/**
 * The navigation map view's settings as the navigation screen sets them; GDNaviView turns them
 * into the engine's view options.
 */
public class HelloNaviViewOptions {

    /** Which way the map turns: car heading up, or north up. */
    public enum NaviAngleMode {
        CAR_UP_MODE,
        NORTH_UP_MODE
    }

    /** Day or night map, or switched by the time of day. */
    public enum NaviViewMapMode {
        AUTO,
        DAY,
        NIGHT
    }

    private boolean showDefaultNaviLayout = true;
    private boolean showSettingMenu = true;
    private boolean trafficProgressBarEnable = true;
    private boolean showLaneInfo = true;
    private boolean showCameraBubble = true;
    private boolean autoChangeNaviZoom = true;
    private boolean trafficLightsVisible = true;
    private double mapCenterX = 0.5;
    private double mapCenterY = 0.6666;
    private Bitmap endBitmap;
    private HLRouteOverlayOptions routeOverlayOptions;
    private NaviAngleMode naviAngleMode = NaviAngleMode.CAR_UP_MODE;
    private NaviViewMapMode naviViewMapMode = NaviViewMapMode.AUTO;

    public void setShowDefaultNaviLayout(boolean show) {
        showDefaultNaviLayout = show;
    }

    public void setShowSettingMenu(boolean show) {
        showSettingMenu = show;
    }

    public void setTrafficProgressBarEnable(boolean enable) {
        trafficProgressBarEnable = enable;
    }

    public void setShowLaneInfo(boolean show) {
        showLaneInfo = show;
    }

    public boolean isShowCameraBubble() {
        return showCameraBubble;
    }

    public boolean isAutoChangeNaviZoom() {
        return autoChangeNaviZoom;
    }

    public void setAutoChangeNaviZoom(boolean auto) {
        autoChangeNaviZoom = auto;
    }

    public boolean isTrafficLightsVisible() {
        return trafficLightsVisible;
    }

    public double getMapCenterX() {
        return mapCenterX;
    }

    public double getMapCenterY() {
        return mapCenterY;
    }

    public void setEndBitmap(Bitmap bitmap) {
        endBitmap = bitmap;
    }

    public void setRouteOverlayOptions(HLRouteOverlayOptions options) {
        routeOverlayOptions = options;
    }

    public NaviAngleMode getNaviAngleMode() {
        return naviAngleMode;
    }

    public void setNaviAngleMode(NaviAngleMode mode) {
        naviAngleMode = mode;
    }

    public NaviViewMapMode getNaviViewMapMode() {
        return naviViewMapMode;
    }

    public void setNaviViewMapMode(NaviViewMapMode mode) {
        naviViewMapMode = mode;
    }
}
