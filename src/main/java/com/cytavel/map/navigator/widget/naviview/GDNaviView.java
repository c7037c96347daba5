/*
 * Wraps an AMapNaviView inside the FrameLayout base view and turns HelloNaviViewOptions and
 * view-mode requests into AMapNaviViewOptions calls. Each constructor creates the inner view. init
 * then adds it as a child, installs the forwarding listener, builds the shared option object once
 * and applies navigation mode. changeViewModeOption is the one path that pushes options for a
 * mode: init, changeNaviViewMode and setNaviViewOptions all reuse it, and each run reads the
 * current helloNaviViewOptions. The host must forward onCreate and onDestroy. After onDestroy the
 * inner view is null, so getMap and getMapTouchManager return null.
 */
package com.cytavel.map.navigator.widget.naviview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;

import com.amap.api.maps.AMap;
import com.amap.api.maps.UiSettings;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.enums.MapStyle;
import com.amap.api.navi.model.RouteOverlayOptions;
import com.cytavel.map.navigator.drive.MapTouchManager;

public class GDNaviView extends HLBaseNaviView {

    /**
     * The wrapped SDK view. Every constructor sets it and only onDestroy clears it, which is why
     * most methods null-check it.
     */
    private AMapNaviView aMapNaviView;
    private AMap aMap;
    /**
     * Last mode passed to changeNaviViewMode. It starts as VIEW_MODE_NAVI because init applies
     * navigation mode, and setNaviViewOptions reapplies options for this mode.
     */
    private int viewMode = VIEW_MODE_NAVI;

    private HelloNaviViewListener helloNaviViewListener = null;
    /**
     * Starts with defaults so changeViewModeOption can read it during construction.
     * setNaviViewOptions replaces it but never with null.
     */
    private HelloNaviViewOptions helloNaviViewOptions = new HelloNaviViewOptions();
    /**
     * Created once in initNaviViewOptions and then changed in place. Each method that changes it
     * passes it to setViewOptions again afterwards.
     */
    private AMapNaviViewOptions aMapNaviViewOptions = null;
    private RouteOverlayOptions routeOverlayOptions = null;
    /**
     * Texture for the already-driven part of the route; a new 1x1 ARGB_8888 bitmap is fully
     * transparent. clearPassRoute and onArriveDestination recycle it and set it to null, and
     * nothing here recreates it, so the pass route stays cleared for the rest of this instance's
     * life.
     */
    private Bitmap passRouteBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

    public GDNaviView(Context context) {
        super(context);
        // The inner view must exist before init runs, because init adds it as a child and
        // configures it.
        aMapNaviView = new AMapNaviView(context);
        aMap = null;
        init();
    }

    public GDNaviView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        aMapNaviView = new AMapNaviView(context,attributeSet);
        aMap = null;
        init();
    }

    public GDNaviView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        aMapNaviView = new AMapNaviView(context,attributeSet, i);
        aMap = null;
        init();
        Log.d("NaviLocationTest"," GDNaviView () ");
    }

    /**
     * Applies the current HelloNaviViewOptions for mode i. Lock-car, turn arrow, compass, traffic
     * lights and angle mode are enabled only when i is VIEW_MODE_NAVI; any other value turns them
     * off and hides traffic lights. Any exception is printed and swallowed, so the steps after a
     * failing call are skipped without notice.
     */
    private void changeViewModeOption(int i) {
        try{
            // 导航模式下应用电子眼气泡、自动缩放和地图中心点配置
            if (i == VIEW_MODE_NAVI) {
                aMapNaviViewOptions.setCameraBubbleShow(helloNaviViewOptions.isShowCameraBubble());
                aMapNaviViewOptions.setAutoChangeZoom(helloNaviViewOptions.isAutoChangeNaviZoom());
                aMapNaviViewOptions.setPointToCenter(helloNaviViewOptions.getMapCenterX(), helloNaviViewOptions.getMapCenterY());
            }

            // apply map style
            HelloNaviViewOptions.NaviViewMapMode naviViewMapMode = helloNaviViewOptions.getNaviViewMapMode();
            // A map mode outside the three listed cases falls back to AUTO, the same as AUTO
            // itself.
            switch (naviViewMapMode) {
                case DAY:
                    aMapNaviViewOptions.setMapStyle(MapStyle.DAY,"");
                    break;
                case NIGHT:
                    aMapNaviViewOptions.setMapStyle(MapStyle.NIGHT,"");
                    break;
                case AUTO:
                    aMapNaviViewOptions.setMapStyle(MapStyle.AUTO,"");
                    break;
                default:
                    aMapNaviViewOptions.setMapStyle(MapStyle.AUTO,"");
            }

            // The raw view-mode int (1, 2 or 3) goes straight to the SDK as its show mode.
            aMapNaviView.setShowMode(i);
            boolean isNavi = i == VIEW_MODE_NAVI;

            // 仅导航模式下锁车、显示转向箭头和指南针
            aMapNaviViewOptions.setAutoLockCar(isNavi);
            aMapNaviViewOptions.setNaviArrowVisible(isNavi);
            aMapNaviViewOptions.setCompassEnabled(isNavi);

            if (aMapNaviView != null) {
                aMapNaviView.setViewOptions(aMapNaviViewOptions);
                // 配置界面默认展示车标
                aMapNaviView.setCarOverlayVisible(true);
            }

            if (!isNavi){
                aMapNaviView.setTrafficLightsVisible(false);
            }else {
                aMapNaviView.setTrafficLightsVisible(helloNaviViewOptions.isTrafficLightsVisible());
                HelloNaviViewOptions.NaviAngleMode naviAngleMode = helloNaviViewOptions.getNaviAngleMode();
                // Only the two known angle modes change rotation; any other value leaves the
                // current rotation mode as it is.
                switch (naviAngleMode) {
                    case CAR_UP_MODE:
                        aMapNaviView.setNaviMode(CAR_UP_MODE);
                        break;
                    case NORTH_UP_MODE:
                        aMapNaviView.setNaviMode(NORTH_UP_MODE);
                        break;
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }


    }


    /**
     * Every constructor calls this, so it runs once per instance and ends with navigation mode
     * applied.
     */
    private void init(){
        Log.d("NaviLocationTest"," GDNaviView init ");
        this.addView(aMapNaviView);
        aMapNaviView.setAMapNaviViewListener(new GDNaviViewListener());
        initNaviViewOptions();
    }

    private void initNaviViewOptions(){
        Log.d("NaviLocationTest"," GDNaviView initNaviViewOptions ");
        if (helloNaviViewOptions == null) {
            helloNaviViewOptions = new HelloNaviViewOptions();
        }
        // The defaults below are built only the first time; later runs reuse the existing object.
        if (aMapNaviViewOptions == null) {
            aMapNaviViewOptions = new AMapNaviViewOptions();
            // 全程走过的路径置灰
            aMapNaviViewOptions.setAfterRouteAutoGray(true);

            // 设置指南针是否显示
            aMapNaviViewOptions.setCompassEnabled(false);

            // 隐藏界面内所有View
            aMapNaviViewOptions.setLayoutVisible(false);

            // 允许动态绘制备份路线
            aMapNaviViewOptions.setDrawBackUpOverlay(true);

            // 是否开启路况条
            aMapNaviViewOptions.setTrafficLine(true);

            // 起点图标设为1x1的空白图，即不显示起点图标
            aMapNaviViewOptions.setStartPointBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));

            // 设置路径规划覆盖物显示配置项
            if (routeOverlayOptions == null){
                routeOverlayOptions = new RouteOverlayOptions();
            }
            routeOverlayOptions.setPassRoute(passRouteBitmap);
            aMapNaviViewOptions.setRouteOverlayOptions(routeOverlayOptions);
        }

        if (aMapNaviView != null) {
            aMapNaviView.setViewOptions(aMapNaviViewOptions);
            // 配置界面默认展示车标
            aMapNaviView.setCarOverlayVisible(true);
        }

        // The map may not be available yet; tilt gestures are disabled only if it exists.
        AMap map = getMap();
        if (map != null) {
            UiSettings mUiSettings = map.getUiSettings();
            mUiSettings.setTiltGesturesEnabled(false);
        }
        changeViewModeOption(VIEW_MODE_NAVI);
    }


    @Override
    public void changeNaviViewMode(int viewMode) {
        // Options are applied before viewMode is stored and before the listener is told. The
        // listener's first argument is always the constant 0.
        changeViewModeOption(viewMode);
        this.viewMode = viewMode;
        if (helloNaviViewListener != null) {
            helloNaviViewListener.onViewModeChange(0,viewMode);
        }
    }

    @Override
    public void clearPassRoute(){
        // The null check makes repeat calls harmless: a second call skips recycle because the
        // field is already null.
        if (passRouteBitmap != null){
            passRouteBitmap.recycle();
        }
        // 释放已回收位图的引用
        passRouteBitmap = null;
        if (routeOverlayOptions != null){
            routeOverlayOptions.setPassRoute(null);
        }
        // Pushing the options again makes the cleared pass route take effect; this step is skipped
        // once onDestroy has run.
        if (aMapNaviViewOptions != null && aMapNaviView != null){
            aMapNaviViewOptions.setRouteOverlayOptions(routeOverlayOptions);
            aMapNaviView.setViewOptions(aMapNaviViewOptions);
        }
    }

    /**
     * @return 获取viewMode  导航：1 巡航： 2 默认模式: 3
     */
    @Override
    public int getCurrentViewMode() {
        // Returns the stored mode, not a value read back from the SDK.
        return viewMode;
    }

    @Override
    public AMap getMap() {
        if (aMapNaviView != null) {
            return aMapNaviView.getMap();
        }
        return null;
    }

    @Override
    public MapTouchManager getMapTouchManager() {
        AMap map = getMap();
        if (map != null){
            // A new MapTouchManager is built on each call. Callers get null when no map is
            // available, for example after onDestroy.
            return new MapTouchManager(map);
        }
        return null;
    }

    public AMapNaviView getMapView() {
        return aMapNaviView;
    }

    @Override
    public void onArriveDestination() {
        if (passRouteBitmap != null){
            passRouteBitmap.recycle();
        }
        // 释放已回收位图的引用
        passRouteBitmap = null;
        if (routeOverlayOptions != null){
            routeOverlayOptions.setPassRoute(null);
        }
        if (aMapNaviView != null){
            // Arrival clears the pass route like clearPassRoute and also forces north-up rotation.
            aMapNaviView.setNaviMode(NORTH_UP_MODE);
        }
        if (aMapNaviViewOptions != null && aMapNaviView != null){
            aMapNaviViewOptions.setRouteOverlayOptions(routeOverlayOptions);
            aMapNaviView.setViewOptions(aMapNaviViewOptions);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate(Bundle bundle) {
        Log.d("NaviLocationTest"," GDNaviView onCreate ");
        if (aMapNaviView != null) {
            // The host must forward its lifecycle so the inner SDK view receives the saved state.
            aMapNaviView.onCreate(bundle);
        }
    }

    @Override
    public void onDestroy() {
        Log.d("NaviLocationTest"," GDNaviView onDestroy ");
        if (aMapNaviView != null) {
            aMapNaviView.onDestroy();
            // Clearing the reference makes later calls on this view skip their SDK work or return
            // null.
            aMapNaviView = null;
        }
    }

    /***
     * 设置回调接口
     */
    @Override
    public void setNaviViewListener(HelloNaviViewListener helloNaviViewListener) {
        // A null argument is ignored, so this method cannot remove an installed listener.
        if (helloNaviViewListener != null) {
            this.helloNaviViewListener = helloNaviViewListener;
        }
    }

    /**
     * 设置导航界面的配置项
     */
    @Override
    public void setNaviViewOptions(HelloNaviViewOptions options){
        if (options != null) {
            this.helloNaviViewOptions = options;
            // Reapplies for the current viewMode, so new options appear without a mode change.
            this.changeViewModeOption(viewMode);//设置之后应该对之进行调整
        }
    }

    /**
     * Relays SDK view events to helloNaviViewListener, turning raw ints into the options enums.
     * Events with no counterpart are ignored.
     */
    private class GDNaviViewListener implements AMapNaviViewListener {

        /**
         * 导航视图显示模式变化时回调，转发给外部监听
         */
        @Override
        public final void onNaviViewShowMode(int i) {
            if (helloNaviViewListener != null) {
                helloNaviViewListener.onNaviViewShowMode(i);
            }
        }

        /***
         * 退出按钮点击回调
         * @return false，不消费该事件
         */
        @Override
        public final boolean onNaviBackClick(){
            return false;
        }

        /***
         * 设置按钮点击回调，不做处理
         */
        @Override
        public final void onNaviSetting(){}

        /**
         * 导航视图加载完成回调
         */
        @Override
        public final void onNaviViewLoaded() {
            if (helloNaviViewListener != null){
                helloNaviViewListener.onSCTXNaviViewLoaded();
            }
        }
        // 转向view被点击时触发
        @Override
        public final void onNaviTurnClick() {}

        // 下一个路口view被点击时触发
        @Override
        public final void onNextRoadClick() {}

        /**
         * 点击全览按钮回调接口，转发给外部监听
         */
        @Override
        public final void onScanViewButtonClick() {
            if (helloNaviViewListener != null){
                helloNaviViewListener.onOverviewButtonClick();
            }
        }


        /**
         * 地图模式切换监听
         * 3 为黑夜模式，其余为白天模式
         */
        @Override
        public final void onMapTypeChanged(int mapTheme){
            if (helloNaviViewListener != null){
                HelloNaviViewOptions.NaviViewMapMode naviViewMapMode = HelloNaviViewOptions.NaviViewMapMode.DAY;
                switch (mapTheme) {
                    case 3:
                        naviViewMapMode = HelloNaviViewOptions.NaviViewMapMode.NIGHT;
                        break;
                    case 1:
                        naviViewMapMode = HelloNaviViewOptions.NaviViewMapMode.DAY;
                        break;
                }
                helloNaviViewListener.onNaviViewMapModeChanged(naviViewMapMode);
            }
        }
        /***
         * 地图的旋转模式切换监听
         */
        @Override
        public final void onNaviMapMode(int i) {
            if (helloNaviViewListener != null) {
                // 0. 车头朝上 1. 正北朝上
                HelloNaviViewOptions.NaviAngleMode naviAngleMode = HelloNaviViewOptions.NaviAngleMode.CAR_UP_MODE;
                // Any value other than CAR_UP_MODE or NORTH_UP_MODE keeps the CAR_UP_MODE default.
                switch (i) {
                    case CAR_UP_MODE:
                        naviAngleMode = HelloNaviViewOptions.NaviAngleMode.CAR_UP_MODE;
                        break;
                    case NORTH_UP_MODE:
                        naviAngleMode = HelloNaviViewOptions.NaviAngleMode.NORTH_UP_MODE;
                        break;
                }
                helloNaviViewListener.onNaviAngleModeChanged(naviAngleMode);
            }
        }


        /***
         * 地图锁定状态变化监听，不做处理
         */
        @Override
        public final void onLockMap(boolean isLock) {

        }

        /***
         * 取消导航的回调，不做处理
         */
        @Override
        public final void onNaviCancel() {}


    }

}
