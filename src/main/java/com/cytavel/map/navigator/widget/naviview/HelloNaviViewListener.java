package com.cytavel.map.navigator.widget.naviview;

/**
 * What the navigation map view reports to its screen.
 */
public interface HelloNaviViewListener {

    void onViewModeChange(int oldMode, int newMode);

    void onNaviViewShowMode(int showMode);

    void onSCTXNaviViewLoaded();

    void onOverviewButtonClick();

    void onNaviViewMapModeChanged(HelloNaviViewOptions.NaviViewMapMode mapMode);

    void onNaviAngleModeChanged(HelloNaviViewOptions.NaviAngleMode angleMode);
}
