// Stand-in for the AMap same-route (SCTX) SDK's SCTXNaviViewOptions (com.amap.sctx, not served by
// any registry): the display options of the driver's navigation view, kept for the view to read.
package com.amap.sctx;

public class SCTXNaviViewOptions {

    /** Which way the map turns while navigating: the car's heading up, or north up. */
    public enum NaviAngleMode {
        CAR_UP_MODE,
        NORTH_UP_MODE
    }

    /** Day or night map style, or switched by the time of day. */
    public enum NaviViewMapMode {
        AUTO,
        DAY,
        NEIGHT
    }

    private boolean showDefaultNaviLayout = true;
    private boolean showTrafficButton = true;
    private NaviAngleMode naviAngleMode = NaviAngleMode.CAR_UP_MODE;
    private NaviViewMapMode naviViewMapMode = NaviViewMapMode.AUTO;

    public void setShowDefaultNaviLayout(boolean show) {
        showDefaultNaviLayout = show;
    }

    public boolean isShowDefaultNaviLayout() {
        return showDefaultNaviLayout;
    }

    public void setShowTrafficButton(boolean show) {
        showTrafficButton = show;
    }

    public boolean isShowTrafficButton() {
        return showTrafficButton;
    }

    public void setNaviAngleMode(NaviAngleMode mode) {
        naviAngleMode = mode;
    }

    public NaviAngleMode getNaviAngleMode() {
        return naviAngleMode;
    }

    public void setNaviViewMapMode(NaviViewMapMode mode) {
        naviViewMapMode = mode;
    }

    public NaviViewMapMode getNaviViewMapMode() {
        return naviViewMapMode;
    }
}
