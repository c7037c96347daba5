/*
 * Wires one AMap instance through the constructors, which run setupMap. setupMap hides the zoom
 * controls, rotate gestures and my-location button, registers this object as the map's location
 * source and as its camera, load, touch and marker-drag listener, applies any shared custom style
 * id, and sets a custom my-location dot. When the map activates the location source, its listener
 * is forwarded to the LocationManager2 singleton, which delivers fixes to it until deactivate or
 * destroy removes it. Camera moves go to cameraListener when one is set. destroy detaches the
 * listeners and drops all references, after which setupMap does nothing.
 */
package com.cytavel.mapbundle;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.cytavel.mapbundle.util.TouchThrottle;
import com.cytavel.rentcar.R;

public class MapManager implements AMap.OnCameraChangeListener,
        AMap.OnMapLoadedListener, AMap.OnMapTouchListener, AMap.OnMarkerDragListener,
        LocationSource {

    /**
     * MapManager.class.hashCode() is the hash of the class, not of the instance, so every
     * MapManager in a process gets the same tag.
     */
    private String tag = "MapManager" + MapManager.class.hashCode();
    private Context context;
    private boolean destroyed;
    private boolean trackUser;
    private AMap map;
    private CameraMoveCallback cameraListener;
    private OnLocationChangedListener locationChangedListener;
    /**
     * Last non-null position from onCameraChangeFinish; destroy clears it.
     */
    private CameraPosition lastCameraPosition;

    private MyLocationStyle locationStyle;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param map     地图实例
     */
    public MapManager(Context context, AMap map) {
        this.context = context;
        this.map = map;
        // Runs after context and map are assigned because setupMap reads map; a null map skips all
        // setup.
        setupMap();
    }

    /**
     * 构造函数，可指定是否追踪用户位置
     *
     * @param context   上下文
     * @param map       地图实例
     * @param trackUser 是否追踪用户位置
     */
    public MapManager(Context context, AMap map, boolean trackUser) {
        this.context = context;
        this.map = map;
        this.trackUser = trackUser;
        setupMap();
    }

    /**
     * 设置地图的各种属性和事件监听器
     */
    private void setupMap() {
        // 检查地图实例是否有效以及管理器是否未被销毁
        if (map == null || destroyed) return;

        // 设置缩放控件不可见
        map.getUiSettings().setZoomControlsEnabled(false);

        // 禁用地图的旋转手势
        map.getUiSettings().setRotateGesturesEnabled(false);

        // 设置当前位置源
        map.setLocationSource(this);

        // 禁用我的位置按钮
        map.getUiSettings().setMyLocationButtonEnabled(false);

        // 启用我的位置显示
        map.setMyLocationEnabled(true);

        // 再次设置缩放控件不可见
        map.getUiSettings().setZoomControlsEnabled(false);

        // 设置地图加载完成监听器
        map.setOnMapLoadedListener(this);

        // 设置地图触摸监听器
        map.setOnMapTouchListener(this);

        // 设置相机位置变化监听器
        map.setOnCameraChangeListener(this);

        // 设置标记拖动监听器
        map.setOnMarkerDragListener(this);

        // The default MapStyleConfig has an empty styleId, so no custom style is applied until
        // setStyle supplies a non-empty id. A null config is skipped too.
        if (MapStyleManager.getInstance().getStyle() != null &&
                !TextUtils.isEmpty(MapStyleManager.getInstance().getStyle().getStyleId())) {
            map.setCustomMapStyle(new CustomMapStyleOptions()
                    .setStyleId(MapStyleManager.getInstance().getStyle().getStyleId())
                    .setEnable(true));
        }

        setupLocationStyle();
    }

    private void setupLocationStyle() {
        // 自定义系统定位小蓝点
        locationStyle = new MyLocationStyle();
        // 设置定位蓝点的Style
        locationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.cur_position));
        locationStyle.myLocationType(5);
        locationStyle.anchor(0.5f, 0.5f);// 设置定位图标锚点
        locationStyle.strokeColor(Color.argb(15, 11, 130, 241));// 自定义精度圈颜色
        locationStyle.radiusFillColor(Color.argb(30, 68, 165, 255));// 自定义精度圈填充色
        locationStyle.strokeWidth(0.5F);// 自定义精度范围圆形边框宽度

        if (map != null) {
            map.setMyLocationStyle(locationStyle);
            map.setMyLocationEnabled(true);
        }
    }

    /**
     * 销毁地图管理器，释放相关资源
     */
    public void destroy() {
        // 标记管理器已被销毁
        destroyed = true;

        // 清理地图相关的监听器
        if (map != null) {
            map.setOnCameraChangeListener(null);
            map.setOnMapLoadedListener(null);
            map.setLocationSource(null);
            map.setOnMapTouchListener(null);
            // Together with destroyed = true, this makes any later setupMap return at once.
            map = null;
        }

        // 移除位置变化监听器，并清除城市键
        if (locationChangedListener != null) {
            // Stops the singleton from delivering fixes to this map's listener; setCityKey(tag)
            // runs only if a listener was still active.
            LocationManager2.getInstance().removeLocationListener(locationChangedListener);
            LocationManager2.getInstance().setCityKey(tag);
        }

        // 清空各种监听器和上下文引用
        cameraListener = null;
        locationChangedListener = null;
        lastCameraPosition = null;
        context = null;
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        // The previous listener is removed first, so calling activate(A) and then activate(B)
        // leaves only B registered with LocationManager2.
        if (locationChangedListener != null) {
            LocationManager2.getInstance().removeLocationListener(locationChangedListener);
        }
        locationChangedListener = onLocationChangedListener;
        LocationManager2.getInstance().addLocationListener(locationChangedListener);
        LocationManager2.getInstance().setCityKey(this.context, tag);
    }

    @Override
    public void deactivate() {
        // setCityKey(tag) below runs even when no listener was active.
        if (locationChangedListener != null) {
            LocationManager2.getInstance().removeLocationListener(locationChangedListener);
            locationChangedListener = null;
        }
        LocationManager2.getInstance().setCityKey(tag);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if (cameraListener != null) {
            cameraListener.onCameraMoving(map, cameraPosition);
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // A null final position is ignored, so lastCameraPosition keeps its previous value and
        // cameraListener is not called.
        if (cameraPosition == null) {
            return;
        }
        if (cameraListener != null) {
            cameraListener.onCameraMoveFinish(map, cameraPosition);
        }
        lastCameraPosition = cameraPosition;
    }

    @Override
    public void onMapLoaded() {

    }


    @Override
    public void onTouch(MotionEvent motionEvent) {
        // Only ACTION_DOWN counts; each press that TouchThrottle.isAllowed() admits zooms the
        // camera in one level around its current centre.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (TouchThrottle.isAllowed()) {
                //地图相机放大
                MapCameraHelper.zoomInCamera(map);
            }
        }
    }


    /**
     * These three marker-drag callbacks take no action.
     */
    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {

    }
}
